/*
 * Serializable game description: name, image, title URL string and a portrait flag.
 */
package com.bririlor.prilara.api.vo.missions;

import java.io.Serializable;

public class MissionStageGameVO implements Serializable {

    public String name;
    public String image;
    public String title_url;
    public boolean portrait;

}

/*
 * Event response with the new neuron total and lives status.
 */
package com.bririlor.prilara.api.vo.games;

import com.bririlor.prilara.api.vo.profile.LivesStatusVO;

public class ContainerApiGameEventResponseData {
    public long newNeuronsTotal;
    public LivesStatusVO livesStatus;
}

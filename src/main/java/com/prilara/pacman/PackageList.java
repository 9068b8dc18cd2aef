/*
 * Shape of list.json: package entries plus sizes keyed "name-version".
 */
package com.prilara.pacman;

import java.util.List;
import java.util.Map;

public class PackageList {
    public List<Package> packages;
    public Map<String, Size> packageSizes;
}

/*
 * A package entry with name, role, version tuple and dependencies, plus helpers that derive its
 * dotted version and its storage path.
 */
package com.prilara.pacman;

public class Package {
    public String name;
    public String role;
    public int[] version;
    public Dependency[] dependencies;

    public String getVersionString() {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < version.length; i++) {
            if (i!=0) {
                ret.append(".");
            }
            ret.append(version[i]);
        }
        return ret.toString();
    }

    public String getPath () {
        // Example: role "game", name "pac" and version [1,2] give "game/pac/pac-1.2", used as the
        // zip URL suffix and as the local folder.
        return this.role + "/" + this.name + "/" + this.name + "-" + getVersionString();
    }

    public static Package ContainerSdk(int[] containerVersion){
        Package ret = new Package();
        ret.name = "container-sdk";
        ret.role = "container-sdk";
        ret.version = containerVersion;
        ret.dependencies = new Dependency[0];
        return ret;
    }

}

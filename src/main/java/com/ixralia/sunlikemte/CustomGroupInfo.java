package com.ixralia.sunlikemte;

/**
 * One row of the location or room list: its name.
 */
public class CustomGroupInfo {
    private String groupName = "";

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}

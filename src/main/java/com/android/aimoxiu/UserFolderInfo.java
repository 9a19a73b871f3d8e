package com.android.aimoxiu;

class UserFolderInfo extends FolderInfo {
    UserFolderInfo() {
        // Type 2 marks a user folder; UserFolderIcon.acceptDrop refuses this type.
        itemType = 2;
    }

    /**
     * Add an app to the folder.
     */
    public void add(ApplicationInfo item) {
        contents.add(item);
    }
}

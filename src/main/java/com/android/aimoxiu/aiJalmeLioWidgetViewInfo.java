/*
 * An ItemInfo for a widget view that records a layout resource id; makeWidgetView returns one with
 * its item type preset.
 */
package com.android.aimoxiu;

public class aiJalmeLioWidgetViewInfo extends ItemInfo {
    
    int layoutResource;
    
    static aiJalmeLioWidgetViewInfo makeWidgetView() {
        aiJalmeLioWidgetViewInfo w = new aiJalmeLioWidgetViewInfo();
        // item type of a widget view
        w.itemType = 1004;
        return w;
    }

}

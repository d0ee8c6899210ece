/*
 * Stand-in for the wall pad platform's sales-sample (demo unit) data (com.artncore.WallPadDataMgr.
 * WallpadSalesSampleData): item n is the settings-file key "SalesSampleData.<n>", 0 when missing.
 */
package com.artncore.WallPadDataMgr;

import android.content.Context;

public class WallpadSalesSampleData extends wallpaddbmgr {

    public WallpadSalesSampleData(Context context) {
        super(context);
    }

    public int getSalesSampleData(int item) {
        return getInt("SalesSampleData." + item, 0);
    }
}

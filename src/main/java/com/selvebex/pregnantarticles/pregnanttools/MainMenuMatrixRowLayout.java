/*
 * Lays out a horizontal row with one MainMenuMatrixItemView cell per Tools entry. Each cell gets
 * the given height and the row width divided by a fixed or given count.
 */
package com.selvebex.pregnantarticles.pregnanttools;

import android.content.Context;
import android.widget.LinearLayout;

import com.selvebex.pregnantarticles.util.Tools;

import java.util.ArrayList;

public class MainMenuMatrixRowLayout extends LinearLayout {

    /**
     * Default divisor for the cell width; the row still adds every entry in the list, whatever the
     * list's size.
     */
    public static final int ROW_ITEM_COUNT = 3;

    /**
     * Each cell is itemWidth / defRowNum wide by integer division, so 1000 / 3 gives 333. A
     * defRowNum of 0 throws ArithmeticException.
     */
    public MainMenuMatrixRowLayout(Context context, int itemWidth, int itemHeight, ArrayList<Tools> itemList, int defRowNum) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        for (Tools item : itemList) {
           MainMenuMatrixItemView itemView = new MainMenuMatrixItemView(context, item);
           addView(itemView);

           // addView gave the child default LinearLayout params, so this cast holds.
           LayoutParams params = (LayoutParams) itemView.getLayoutParams();
           params.width = itemWidth / defRowNum;
           params.height = itemHeight;
           itemView.setLayoutParams(params);
        }
    }

    /**
     * Same as above, with the divisor fixed at ROW_ITEM_COUNT.
     */
    public MainMenuMatrixRowLayout(Context context, int itemWidth, int itemHeight, ArrayList<Tools> itemList) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        for (Tools item : itemList) {
           MainMenuMatrixItemView itemView = new MainMenuMatrixItemView(context, item);
           addView(itemView);

           LayoutParams params = (LayoutParams) itemView.getLayoutParams();
           params.width = itemWidth / ROW_ITEM_COUNT;
           params.height = itemHeight;
           itemView.setLayoutParams(params);
        }
    }
}

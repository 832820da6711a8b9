/*
 * Builds a SimulateView for an activity, then hands the sprite list to the inherited init method.
 */
package com.jalvotix.product.rockfish.view;

import android.app.Activity;

import com.jalvotix.game.SimulateView;
import com.jalvotix.game.Sprite;

import java.util.List;

public class AquariumView extends SimulateView {

    public AquariumView(Activity activity, List<Sprite> sprites) {
        super(activity);
        init(sprites);
    }
}

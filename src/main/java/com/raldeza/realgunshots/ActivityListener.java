/*
 * Click listener that starts the activity class given at construction, using the clicked view's
 * context.
 */
package com.raldeza.realgunshots;

import android.content.Intent;
import android.view.View;

/**
 * The listener for starting certain activities
 *
 */
class ActivityListener implements View.OnClickListener {

    Class<?> cls;

    ActivityListener(Class<?> cls) {
        this.cls = cls;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent game = new Intent(v.getContext(), cls);
            v.getContext().startActivity(game);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

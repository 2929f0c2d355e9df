// Stand-in for TapTargetView's TapTargetSequence: it is served only built on AndroidX, which this
// support-library app cannot use; this shows each target in turn as a dialog (title, description
// and the target's name), moves on with "Next" and tells the Listener how the sequence ended.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TapTargetSequence {
    public interface Listener {
        void onSequenceFinish();

        void onSequenceCanceled();
    }

    private final Activity activity;
    private final List<TapTarget> targets = new ArrayList<>();
    private Listener listener;

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence targets(TapTarget... targets) {
        Collections.addAll(this.targets, targets);
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        show(0);
    }

    private void show(final int index) {
        if (index >= targets.size()) {
            if (listener != null) {
                listener.onSequenceFinish();
            }
            return;
        }
        TapTarget target = targets.get(index);
        // White title on a dark strip by default, as titleTextColor is usually a light colour.
        TextView title = new TextView(activity);
        title.setText(target.title);
        title.setTextSize(20);
        title.setPadding(48, 32, 48, 32);
        title.setBackgroundColor(Color.DKGRAY);
        title.setTextColor(target.titleTextColorRes != 0
                ? ContextCompat.getColor(activity, target.titleTextColorRes) : Color.WHITE);
        new AlertDialog.Builder(activity)
                .setCustomTitle(title)
                .setMessage(target.description + "\n\n(Points at: " + target.targetName + ")")
                .setPositiveButton(index == targets.size() - 1 ? "Done" : "Next", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        show(index + 1);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onSequenceCanceled();
                        }
                    }
                })
                .show();
    }
}

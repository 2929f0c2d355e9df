/*
 * Shows a short toast with a custom layout holding the given message, pinned to the top of the
 * screen and stretched across its width.
 */
package com.lanrelin.liveon.propertystreet;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {

            public void Show_Toast(Context context, View view, String msg){

                LayoutInflater inflater    = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                // The given view is only searched for R.id.toast_root, which serves as parent when
                // inflating custom_toast; the message goes into its toast_error text.
                View layout                = inflater.inflate(R.layout.custom_toast, (ViewGroup)view.findViewById(R.id.toast_root));                                         // Create Custom Toast
                TextView text               = (TextView) layout.findViewById(R.id.toast_error);
                text.setText(msg);
                Toast toast                 = new Toast(context);
                toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();

            }
        }

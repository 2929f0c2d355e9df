/*
 * Shows the same kind of custom-layout toast as CustomToast, but from custom_toast2, filling the
 * whole screen and staying for the long duration.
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

public class CustomToast2 {

           public void Show_Toast(Context context, View view, String msg){

               LayoutInflater inflater    = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
               View layout                = inflater.inflate(R.layout.custom_toast2, (ViewGroup)view.findViewById(R.id.toast_root));                                         // Create Custom Toast
               TextView text               = (TextView) layout.findViewById(R.id.toast_error);
               text.setText(msg);
               Toast toast                 = new Toast(context);
               // Gravity.FILL stretches the toast both ways, unlike the top, full-width placement
               // in CustomToast.
               toast.setGravity(Gravity.FILL, 0, 0);
               toast.setDuration(Toast.LENGTH_LONG);
               toast.setView(layout);
               toast.show();

           }
       }

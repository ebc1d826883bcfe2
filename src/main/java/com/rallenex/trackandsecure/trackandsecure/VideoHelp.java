package com.rallenex.trackandsecure.trackandsecure;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** Help for the entry tapped in Start's info dialog; "itemclick" holds its index. */
public class VideoHelp extends AppCompatActivity {
    String[] help = {
            "Review\n\nMy account tracks this device and guards it. Car statistics watches other devices. Settings holds the units, the alarm properties and the devices allowed to watch this one.",
            "Get statistics from device\n\nIn My account, start the statistics: while the car moves, its route is stored. Pick a date to see the distance and speeds of that day, or My route to see it on the map.",
            "Get statistics from remote device\n\nIn Car statistics, tap a device of the list. Its first tab shows its state and, for a date you pick, its route; its second tab shows its alarms.",
            "Add remote device\n\nIn Car statistics, enter the ID and a name of the device and tap Add. The owner of that device accepts the request in Settings, Permitted devices."};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(help[Integer.parseInt(getIntent().getStringExtra("itemclick"))]);
        setContentView(text);
    }
}

package com.caltalia.example;

import android.app.Activity;
import android.os.Bundle;

/** The game's screen: once the game's own consent is given, it asks the plug-in to log in. */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, so every new instance of this screen asks to log in again.
        ExampleHostApp.plugin.onCreate(this);
        ExampleHostApp.plugin.onAgreePrivacy();
        ExampleHostApp.plugin.login(this);
    }
}

/*
 * Start menu activity. It opens the database shared through Globals.db, reads the stored sound
 * option and registers five effect sounds with SoundManager. Its buttons lead to the gallery, the
 * top list and continuing a saved game, and one toggles sound. The intro tune starts in onStart
 * when sound is on and stops in onStop; the database is closed in onDestroy.
 */
package com.bradevio.games.Puzzle;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class Puzzle extends Activity {
  MediaPlayer mp = null;

  WrapperDB.ConfigData cd;
  WrapperDB.GameOptData god;

  boolean sound_status = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.start_menu);


    // obtain database
    Globals.db = new WrapperDB(this);
    Globals.db.init();
    // A missing option leaves sound on, and a read failure falls back to on as well.
    try {
      // get sound status
      cd = Globals.db.getOption("sound_status");
      if (cd != null) {
        sound_status = (Boolean) cd.getValue();
      }


    } catch (Exception e) {
      Log.e("PUZZLE", "DB ERROR: "+e.toString());
      sound_status=true;
    }

    LocalImage.init(this);

    // init SoundManager
    final Activity puzzle = this;

    SoundManager.initSounds(this);
    SoundManager.setStatus(sound_status);
    // The ids are the values passed to SoundManager.playSound; id 0 is the piece-drop sound played
    // by the bottom strip.
    SoundManager.addSound(0,R.raw.part_down);
    SoundManager.addSound(1,R.raw.turn);
    SoundManager.addSound(2,R.raw.hint);
    SoundManager.addSound(3,R.raw.victory);
    SoundManager.addSound(4,R.raw.dialog);


    // StartAction
    Button start_button=(Button)findViewById(R.id.start_button);
    start_button.setOnClickListener(
    	new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          Intent i = new Intent(puzzle, Gallery.class);
          puzzle.startActivity(i);
        }
      });

    Button top_button=(Button)findViewById(R.id.top_button);
    top_button.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        Intent i = new Intent(puzzle, Top.class);
        puzzle.startActivity(i);
      }
    });

    // ContinueAction
    Button continue_button=(Button)findViewById(R.id.continue_button);
    continue_button.setOnClickListener(
      	new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Only this button starts Engine directly with need2continue set; a new game goes
            // through Gallery.
            bundle.putBoolean("need2continue", true);
            Intent i = new Intent(puzzle, Engine.class);
            i.putExtras(bundle);
            puzzle.startActivity(i);
          }
        });
    final Button soundStatusButton = (Button)findViewById(R.id.sound_status_button);
    // The label names the action, so it offers turning sound off while sound is on.
    soundStatusButton.setText(sound_status?R.string.startmenu_sound_off_button:R.string.startmenu_sound_on_button);
    soundStatusButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        sound_status=!sound_status;
        // The new value is saved only if the option was found at startup; otherwise the toggle
        // lasts only for this activity.
        if (cd != null) {
          cd.setValue(new Boolean(sound_status));
          Globals.db.setOption(cd);
        }
        soundStatusButton.setText(puzzle.getText(
          sound_status?
            R.string.startmenu_sound_off_button:
            R.string.startmenu_sound_on_button
        ));
        SoundManager.setStatus(sound_status);
        if (sound_status) startMusicIntro(); else stopMusicIntro();
      }
    });
  }

  void startMusicIntro() {
    mp = MediaPlayer.create(this, R.raw.intro);
    // MediaPlayer.create returns null on failure; the exception start then throws is caught and
    // the player cleared.
    try {
      mp.start();
      mp.setLooping(false);
    } catch (Exception ex) {
      Log.e("PUZZLE", ex.toString());
      stopMusicIntro();
    }
  }

  void stopMusicIntro() {
    Log.d("PUZZLE", "STOPPING MUSIC INTRO!!!");
    if (mp != null) {
      mp.stop();
      mp.release();
      mp = null;
    }
  }
  
  @Override
  public void onStart() {
    super.onStart();
    
    Button continue_button=(Button)findViewById(R.id.continue_button);
    
    // READ GAME OPTIONS AND ADJUST MENU
    // try read game options
    god = Globals.db.getGameOpt();
    // Checked on every onStart, so Continue is enabled only while saved game options exist.
    continue_button.setEnabled(god!=null);
    
    // start music intro
    if (sound_status) startMusicIntro();
    
  }
  @Override
  public void onStop() {
    super.onStop();
    // stopMusicIntro releases the player, so each onStart creates a new one.
    stopMusicIntro();
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
    
    Globals.db.deinit();
  }
}

/*
 * End-of-game dialog that shows the score breakdown and, when the total ranks in the high-score
 * table, lets the player enter a name to store it. onCreate asks Globals.db for the rank and picks
 * one of two layouts, onClick saves or closes, and onStop, reached when the dialog stops, calls
 * exitGame on the Engine.
 */
package com.bradevio.games.Puzzle;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class Chronicler extends Dialog implements android.view.View.OnClickListener {
	int position;
	private Button okButton;
	private Button cancelButton;
	private EditText nameEditText;
	private Scores scores;
	private TextView text_view;
	private Engine owner;
	/**
	 * True only when the rank lookup did not return -1; decides both the layout and whether OK
	 * saves.
	 */
	boolean need_to_add = false;
	private int MAX_NAME_SYMBOLS = 8;

	public Chronicler(Engine context) {
		super(context);
		owner = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scores = owner.panel.getScores();
		position = Globals.db.getPosition(scores.getTotal_scores());
		need_to_add = (position != -1);
		if (need_to_add) {
			SoundManager.playSound(3.0F);
			setContentView(R.layout.add_to_top);
			// position is zero-based, so rank 0 is shown as 1.
			String str = String.format(owner.getResources().getString(R.string.addtotop_success_lable), position + 1);
			text_view = (TextView)this.findViewById(R.id.congretulations);
			text_view.setText(str.toCharArray(), 0, str.length());
			str = "" + scores.getScores();
			text_view = (TextView)this.findViewById(R.id.scores);
			text_view.setText(str.toCharArray(), 0, str.length());
			str = "" + scores.getTime_scores();
			text_view = (TextView)this.findViewById(R.id.time_scores);
			text_view.setText(str.toCharArray(), 0, str.length());
			str = "" + scores.getTotal_scores();
			text_view = (TextView)this.findViewById(R.id.total_scores);
			text_view.setText(str.toCharArray(), 0, str.length());
			okButton = (Button) findViewById(R.id.ok);
			cancelButton = (Button) findViewById(R.id.cancel);
			nameEditText = (EditText) findViewById(R.id.entry);
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
		} else {
			SoundManager.playSound(4.0F);
			setContentView(R.layout.game_over);
			String str = "" + scores.getScores();
			text_view = (TextView)this.findViewById(R.id.scores);
			text_view.setText(str.toCharArray(), 0, str.length());
			str = "" + scores.getTime_scores();
			text_view = (TextView)this.findViewById(R.id.time_scores);
			text_view.setText(str.toCharArray(), 0, str.length());
			str = "" + scores.getTotal_scores();
			text_view = (TextView)this.findViewById(R.id.total_scores);
			text_view.setText(str.toCharArray(), 0, str.length());
			// The game-over layout wires only OK, so cancelButton and nameEditText stay null on
			// this path.
			okButton = (Button) findViewById(R.id.ok);
			okButton.setOnClickListener(this);
		}
	}

	@Override
	public void onStop() {
		owner.exitGame();
	}

	@Override
	public void onClick(View view) {
		SoundManager.playSound(2.0F);
		// OK with a qualifying score closes only after saveData succeeds, so a rejected name keeps
		// the dialog open for another try; any other click just closes it.
		if ((view.getId() == R.id.ok) && need_to_add) {
			if (saveData()) {
	            this.dismiss();
	        }
        } else {
			this.dismiss();
        }
    }

	protected String prepareName(String buffer) {
		// Trims both ends and folds each whitespace run to one space: "  Ann   Lee " becomes "Ann
		// Lee".
		return buffer.replaceFirst("^\\s+","").replaceFirst("\\s+$","").replaceAll("\\s+", " ");
	}

	protected boolean isStringOk(String name) {
		if (name.equals("")) {
			Messanger.showSimpleAlert("Name is empty.");
			return false;
		} else if (name.length() > MAX_NAME_SYMBOLS) {
			Messanger.showSimpleAlert(String.format(owner.getResources().getString(R.string.addtotop_name_length_error), MAX_NAME_SYMBOLS));
			return false;
		}
		return true;
	}

	protected boolean saveData() {
		String name = nameEditText.getText().toString();
		name = prepareName (name);
		if (!isStringOk(name)) return false;
		Globals.db.addData(name, owner.getPanel().getScores().getTotal_scores());
		return true;
	}	
}

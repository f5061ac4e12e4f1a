/*
 * Full-screen dialog with a transparent window background that shows an analog clock and redraws
 * it once a second. The Timer starts in the constructor, not when the dialog is shown, and onStop
 * cancels it.
 */
package net.zalravo.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.zalravo.app.R;
import net.zalravo.app.UiView.SimpleAnalogClock;

public class ClockDialog extends Dialog{
	private final Timer myTimer;

	public ClockDialog(Context context) {
		super(context, R.style.full_screen_dialog);
		setContentView(R.layout.dialogo_clock);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final SimpleAnalogClock clock = findViewById(R.id.clock);
		myTimer = new Timer(); 
		// The task runs on the Timer's own thread, first at once and then every 1000 ms, so
		// setTime is called off the UI thread.
		myTimer.schedule(new TimerTask() {
		  @Override
		  public void run() {
		      Calendar cal = Calendar.getInstance();
	            int hour = cal.get(Calendar.HOUR_OF_DAY);
	            int hour12hrs = cal.get(Calendar.HOUR);
	            int minutes = cal.get(Calendar.MINUTE);
	            int seconds = cal.get(Calendar.SECOND);
	            // The clock gets the 12-hour value (0 to 11), so 15:07:30 is passed as 3, 7, 30.
	            clock.setTime(hour12hrs, minutes, seconds);
		  }
		}, 0, 1000);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
	}

	/**
	 * Dismissed: the clock stops. Each tap on the home clock shows a new dialog.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// A cancelled Timer cannot be scheduled again, so this dialog instance cannot restart its
		// clock.
		myTimer.cancel();
	}

	/**
	 * This setTitle overload does nothing, so text passed to it never appears.
	 */
	public void setTitle(String titleshow) {
		
	}
	
	/**
	 * It takes a View so a layout onClick attribute can call it, and it dismisses only while the
	 * dialog is showing.
	 */
	public void quitDialog(View v) {
		if(this.isShowing())
			this.dismiss();
	}

}

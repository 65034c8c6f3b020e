/*
 * Decides when to show a rating prompt and builds that prompt in code. start counts games in
 * preferences. Each time the count reaches a new multiple of COUNTER, start calls show, which
 * returns at once if the never-again preference is set and otherwise posts showAsk4Rate through
 * Core.postRunnable. showAsk4Rate builds the layout with buildView, finds its widgets by the
 * numeric ids buildView gave them, and wires the two buttons to store the never-again choice and
 * report the outcome through Core.Callback.
 */
package up;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalreto.mmusia.BitmapUtils;
import com.jalreto.mmusia.MMUSIA;

final class AskForRateManager {
	private static int prefGameCount = 0;
	private static int prefAskedMarketCount = 0;
	
	private static final int COUNTER = 10;
	private static final String RES_TITLE = "ask4rate_title";
	private static final String RES_APPNAME = "app_name";
	private static final String RES_CHECKBOX = "ask4rate_checkbox";
	private static final String RES_ICON = "app_icon";
	private static final String RES_LATER = "ask4rate_later";
	private static final String RES_RATETEXT = "ask4rate_text";
	private static final String RES_TEXT = "ask4rate_text";
	private static final String RES_YES = "ask4rate_yes";
	
	/**
	 * Builds the dialog body: a white ScrollView holding a vertical layout with the bold message,
	 * a centred row of two buttons and a checkbox. These ids are the only link showAsk4Rate uses
	 * to find the widgets, so an id changed here must also be changed there.
	 */
	private static View buildView(Context context) {
		ScrollView sv = new ScrollView(context);
		sv.setBackgroundColor(Color.WHITE);
		LinearLayout llvr = new LinearLayout(context);
		llvr.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams llvrrllp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int m = (int)Core.getDPI(20f);
		llvrrllp.setMargins(m, m, m, m);
		sv.addView(llvr, llvrrllp);
		TextView tvr = new TextView(context);
		tvr.setTypeface(tvr.getTypeface(), Typeface.BOLD);
		tvr.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams tvrllp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvrllp.setMargins(0, 0, 0, (int)Core.getDPI(20f));
		tvr.setGravity(Gravity.CENTER);
		tvr.setId(0x1010);
		// This text still holds its %1 placeholder; showAsk4Rate overwrites it with the app name
		// put in.
		tvr.setText(Core.getResString(Core.getRString(RES_TEXT)));
		llvr.addView(tvr, tvrllp);
		LinearLayout hlayout = new LinearLayout(context);
		hlayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams hl = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		hlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		llvr.addView(hlayout, hl); {
			Button bYes = new Button(context);
			bYes.setId(0x1020);
			bYes.setText(Core.getResString(Core.getRString(RES_YES)));
			hlayout.addView(bYes);
			Button bLater = new Button(context);
			bLater.setId(0x1030);
			bLater.setText(Core.getResString(Core.getRString(RES_LATER)));
			hlayout.addView(bLater);
		}
		CheckBox cv = new CheckBox(context);
		cv.setTextColor(Color.BLACK);
		cv.setId(0x1040);
		cv.setText(Core.getResString(Core.getRString(RES_CHECKBOX)));
		llvr.addView(cv);
		return sv;
	}

	private static boolean getNeverAgain() {
		return Core.getPrefBoolean("prefAsk4RateNeverAskAgain", false);
	}

	private static void setNeverAgain(boolean value) {
		Core.setPrefBoolean("prefAsk4RateNeverAskAgain", value);
	}
	
	/**
	 * Once the never-again preference is true, nothing is posted and the dialog stays hidden, even
	 * though start keeps updating its counters.
	 */
	public static void show() {
		if (getNeverAgain()) {
			return;
		}
		Core.postRunnable(new Runnable() {
			public void run() {
				showAsk4Rate();
			}
		});
	}
	
	@SuppressWarnings("unused")
	private static void showAsk4Rate() {
		final Context context = Core.activity;
		String appName = Core.getResString(Core.getRString(RES_APPNAME));
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = buildView(context);
		
		final TextView tvr = (TextView) view.findViewById(0x1010);
		final Button bYes = (Button) view.findViewById(0x1020);
		final Button bLater = (Button) view.findViewById(0x1030);
		final CheckBox cv = (CheckBox) view.findViewById(0x1040);


		tvr.setText(Core.getResString(Core.getRString(RES_TEXT)).replace("%1",appName));

		
		cv.setChecked(false);
		Drawable d = context.getResources().getDrawable(Core.getRDrawable(RES_ICON));
		Drawable icon = BitmapUtils.getAssetDrawableResize(context, d, MMUSIA.dpi(48), MMUSIA.dpi(48));
		builder.setView(view);
		builder.setIcon(icon);
		// Cancelling the dialog runs neither button handler, so no preference changes and the
		// prompt returns at the next multiple of COUNTER.
		builder.setCancelable(true);
		builder.setTitle(Core.getResString(Core.getRString(RES_TITLE)).replace("%1",appName));
		final AlertDialog dialog = builder.show();

		
		
		// events
		bYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				setNeverAgain(true);
				Core.showGooglePlayGamePage();
				Core.Callback("Mmusia_onAsk4RateClickYes");
			}
		});
		bLater.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				
				boolean x = cv.isChecked();
				// Later writes false when the box is unchecked and true when it is checked, so
				// this button can both set and clear the never-again preference.
				setNeverAgain(x);
				if (x == true) {
					Core.Callback("Mmusia_onAsk4RateClickNeverAgain");
				}
				else {
					Core.Callback("Mmusia_onAsk4RateClickLater");
				}
			}
		});
	}
	
	public static void start() {
		prefGameCount = Core.getPrefInt("prefGameCount", 0);
		prefAskedMarketCount = Core.getPrefInt("prefAskedMarketCount", 0);
		
		// ask once every COUNTER games
		if (((prefGameCount / COUNTER) != prefAskedMarketCount) && (prefGameCount / COUNTER) > 0) {
			prefAskedMarketCount = prefGameCount / COUNTER;
			show();
		}
		prefGameCount++;
		Core.setPrefInt("prefGameCount", prefGameCount);
		// Both counters are written on every call, even when show returns early because of the
		// never-again preference.
		Core.setPrefInt("prefAskedMarketCount", prefAskedMarketCount);
	}
}

/*
 * Renders HTML into a TextView and turns its links into click handlers. setTextViewHTML parses the
 * HTML and passes each URLSpan to makeLinkClickable. That method puts a ClickableSpan on the same
 * range with the same flags and removes the original, and LinkMovementMethod then lets taps reach
 * the spans. On a click, a link that parses to a numeric id goes to the receiver, or without one
 * is fetched and shown in ContentDetailActivity. Any other link reports failure to the receiver
 * and opens in an external viewer.
 */
package android.padidar.madarsho.Utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.padidar.madarsho.Dtos.MegaItemsFromIdsOrTitles;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.UserInterface.Activities.ContentDetailActivity;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class TextLinker {


	protected static void makeLinkClickable(final Activity activity, SpannableStringBuilder strBuilder, final URLSpan span, final IRemoteDataReceiver remoteDataReceiver) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				// a "/node/<id>" link opens the content inside the app, anything else goes to the browser
				long id = -1;
				try {
					String idString = span.getURL()
							.replace("/node/", "")
							.replace("در حال جمع آوری داده", "");

					if(idString.indexOf("#") > 0)idString = idString.substring(0, idString.indexOf("#"));
					id = Long.parseLong(idString);
				}catch (Exception e){
				}

				if(id!=-1){
					if(remoteDataReceiver != null){
						remoteDataReceiver.OnSuccess(id);
					}else {
						ArrayList<Long> tmpIds = new ArrayList<Long>();
						tmpIds.add(id);
						// Fetches that one id and opens the first returned item under the extra
						// "content"; an empty result or a failed fetch shows an error toast.
						MegaItemsFromIdsOrTitles tmpDto = new MegaItemsFromIdsOrTitles(activity, tmpIds, null);
						tmpDto.Fetch(new IRemoteDataReceiver() {
							@Override
							public void OnSuccess(Object data) {
								MegaItemsFromIdsOrTitles megaRes = (MegaItemsFromIdsOrTitles) data;
								if (megaRes.contents != null && megaRes.contents.size() > 0) {
									MadarshoMegaItem tmpTip = megaRes.contents.get(0);
									Intent i = new Intent(activity, ContentDetailActivity.class);
									i.putExtra("content", tmpTip);
									activity.startActivity(i);
								} else {
									Toaster.Toast("خطا در لود کردن مطلب", activity, true);
								}
							}

							@Override
							public void OnFailure(Object data, String errorMessage) {
								Toaster.Toast("خطا در لود کردن مطلب", activity, true);
							}

							@Override
							public boolean isIrrelevant() {
								return false;
							}
						}, true, activity);
					}
				}else {

					// A non-id link reports failure with null arguments and is still opened with
					// ACTION_VIEW; if no app can handle it, only a toast appears.
					if(remoteDataReceiver != null)remoteDataReceiver.OnFailure(null, null);

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(span.getURL()));
					try {
						activity.startActivity(i);
					} catch (ActivityNotFoundException e) {
						Toaster.Toast("خطا در لود کردن مطلب", activity, true);
					}
				}
			}
		};
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}


	public static void setTextViewHTML(final Activity activity, TextView text, String html, IRemoteDataReceiver remoteDataReceiver) {

		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		LinkMovementMethod.getInstance().initialize(text, strBuilder);

		// The spans are collected into an array before the loop, so replacing them inside
		// makeLinkClickable does not disturb the iteration.
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for(URLSpan span : urls) {
			makeLinkClickable(activity, strBuilder, span, remoteDataReceiver);
		}

		text.setText(strBuilder);
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

}

/*
 * Builds and shows the app's styled dialogs: the nested Builder stores a title, message, button
 * texts with listeners, list items, an image, an optional replacement view and cancel, dismiss and
 * attach hooks, and create(boolean) inflates a fixed layout, fills it from those settings and
 * returns a CustomDialog. The dialog class itself adds two hooks on top of Dialog: a one-method
 * cancel interface, adapted to the platform cancel listener, and a callback fired after every
 * dismiss. Builder setters only record values, so they may be called in any order; nothing reaches
 * the screen until create runs, and each call to create builds a fresh dialog from the current
 * values.
 */
package com.jaldania.lyygbuyer.im.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;

import java.util.ArrayList;

/**
 * 这是自定义的对话框
 *
 */
public class CustomDialog extends Dialog {
	AlertDialog.Builder builder;

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Uses theme id 0, so the platform's default dialog theme applies rather than R.style.Dialog,
	 * which only the Builder passes.
	 */
	public CustomDialog(Context context, boolean cancelableInTouch, OnCancelListener onCancelListener) {
		super(context, 0);
		setCancelable(cancelableInTouch);
		setOnCancelListener(onCancelListener);
	}
	/**
	 * Each setter returns the same Builder for chaining; the view fields below are assigned on
	 * every create call and point at the most recently built dialog.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnClickListener onClickListener;
		private CharSequence[] items;
		private AdapterView.OnItemSelectedListener onItemSelectedListener;
		private OnItemClickListener onItemClickListener;
		private boolean cancelable;

		private OnCancelListener onCancelListener;
		private OnDismissListener onDismissListener;
		private OnAttachStateChangeListener onAttachStateChangeListener;

		/**
		 * These hold views found inside the inflated layout so create can fill or hide them; they
		 * carry no meaning before create.
		 */
		private TextView dialog_title;
		private Button positiveButton;
		private Button negativeButton;
		private View split;
		private TextView dialog_message;
		private LinearLayout dialog_content;
		private LinearLayout dialog_button_ll;

		/**
		 * When create is called with true and this is set, it replaces the whole built layout, so
		 * title, message, image, buttons and items are not shown.
		 */
		private View contentView;
		private View image;

		public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
		}

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Resource overloads resolve text right away through the stored context, so later locale
		 * changes do not affect an already-built Builder.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
			this.items = context.getResources().getTextArray(itemsId);
			this.onClickListener = listener;
			return this;
		}

		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.onClickListener = listener;
			return this;
		}

		public Builder setItems(int itemsId, OnItemClickListener listener) {
			this.items = context.getResources().getTextArray(itemsId);
			this.onItemClickListener = listener;
			return this;
		}

		/**
		 * The list is copied into an array, so later changes to the list do not alter the items of
		 * this Builder.
		 */
		public Builder setItems(ArrayList<String> items, OnItemClickListener listener) {
			this.items = items.toArray(new CharSequence[items.size()]);
			this.onItemClickListener = listener;
			return this;
		}

		/**
		 * Only the path part of the URI is read, and the file is decoded immediately;
		 * BitmapFactory returns null when decoding fails, leaving an empty ImageView that still
		 * gets added.
		 */
		public Builder setImage(String uri) {
			ImageView image = new ImageView(context);
			image.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(uri).getPath()));
			this.image = image;
			return this;
		}

		/**
		 * Stored here and applied in create; a true value also lets a touch outside the dialog
		 * cancel it.
		 */
		public Builder setCancelable(boolean cancelableInTouch) {
			this.cancelable = cancelableInTouch;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			this.onCancelListener = onCancelListener;
			return this;
		}

		public Builder setOnAttachStateChangeListener(OnAttachStateChangeListener onAttachStateChangeListener){
			this.onAttachStateChangeListener = onAttachStateChangeListener;
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener onDismissListener) {
			this.onDismissListener = onDismissListener;
			return this;
		}

		/**
		 * Defaults to honouring a custom content view when one was set.
		 */
		public CustomDialog create() {
			return create(true);
		}

		/**
		 * The flag decides between the custom view and the built layout at the end; every other
		 * step runs either way, so listeners and cancel settings apply in both cases.
		 */
		public CustomDialog create(final boolean contentViewIsCustom) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);

			dialog.setOnAttachStateChangeListener(onAttachStateChangeListener);

			dialog.setCancelable(cancelable);
			if(cancelable){
				dialog.setCanceledOnTouchOutside(true);
			}
			dialog.setOnCancelListener(onCancelListener);

			View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			dialog_title = ((TextView) layout.findViewById(R.id.dialog_title));
			// A null title falls back to a fixed default text, so the title view is never left
			// empty.
			if (title != null) {
				dialog_title.setText(title);
			} else {
				dialog_title.setText("温馨提示");
			}

			positiveButton = ((Button) layout.findViewById(R.id.dialog_positiveButton));
			negativeButton = ((Button) layout.findViewById(R.id.dialog_negativeButton));
			split = layout.findViewById(R.id.dialog_split);
			dialog_message = ((TextView) layout.findViewById(R.id.dialog_message));
			dialog_content = ((LinearLayout) layout.findViewById(R.id.dialog_content));
			dialog_button_ll = ((LinearLayout) layout.findViewById(R.id.dialog_button_ll));


			if (message != null) {
				dialog_message.setText(message);
			} else {
				dialog_message.setVisibility(View.GONE);
			}
			if (image != null) {
				dialog_content.addView(image);
			}


			// Button row logic keys on the positive text: with no positive text the whole row is
			// hidden even if a negative text was set; with both texts the two-button layout is
			// used; with only a positive text the row is emptied and a single-button layout is
			// swapped in.
			if (positiveButtonText == null) {
				dialog_button_ll.setVisibility(View.GONE);
			} else {
				if (negativeButtonText != null) {
					positiveButton.setText(positiveButtonText);
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Every button dismisses the dialog after calling its listener, and
							// also dismisses when no listener was given, so a button press always
							// closes the dialog.
							if (positiveButtonClickListener != null) {
								positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
								dialog.dismiss();
							}
							else
							{
								dialog.dismiss();
							}
						}
					});

					negativeButton.setText(negativeButtonText);
					negativeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (negativeButtonClickListener != null) {
								negativeButtonClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
								dialog.dismiss();
							}
							else
							{
								dialog.dismiss();
							}
						}
					});

				}
				else
				{
					dialog_button_ll.removeAllViews();
					LinearLayout tempLinearLayout = (LinearLayout) inflater.inflate(R.layout.dialog_positive_non_negative, null);
					dialog_button_ll.addView(tempLinearLayout);

					// The field is pointed at the newly inflated single button, since the original
					// positive button was removed with the row's other views.
					positiveButton = ((Button) tempLinearLayout.findViewById(R.id.dialog_positive_non_negative));
					positiveButton.setText(positiveButtonText);
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (positiveButtonClickListener != null) {
								positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
								dialog.dismiss();
							}
							else
							{
								dialog.dismiss();
							}
						}
					});
				}
			}

			// A non-empty item list turns the dialog into a picker: the button row is hidden and
			// the content area is cleared, which also drops any image added above.
			if (items != null && items.length > 0) {
				View linearLayout;

				if (dialog_button_ll.getVisibility() == View.VISIBLE) {
					dialog_button_ll.setVisibility(View.GONE);
				}

				dialog_content.removeAllViews();

				// Only the last item uses the bottom layout; for three items, indices 0 and 1
				// inflate the center layout and index 2 the bottom one.
				for (int i = 0; i < items.length; i++) {
					TextView tv;
					if (i == items.length - 1) {
						linearLayout = inflater.inflate(R.layout.item_dialog_textview_bottom, null);
						tv = (TextView) linearLayout.findViewById(R.id.dialog_textview_bottom_tv);
					} else {
						linearLayout = inflater.inflate(R.layout.item_dialog_textview_center, null);
						tv = (TextView) linearLayout.findViewById(R.id.dialog_textview_center_tv);
					}

					tv.setText(items[i]);
					// The index is kept as the view's tag and read back on click, so tapping the
					// third item passes 2 to the listener.
					tv.setTag(i);
					dialog_content.addView(linearLayout);
					dialog_content.setBackgroundResource(R.drawable.dialog_background);
					final TextView finalTextView = tv;
					// An OnItemClickListener takes precedence; the DialogInterface listener is
					// used only when none is set, and with neither the items are not clickable.
					if (onItemClickListener != null) {
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Integer ii = (Integer) finalTextView.getTag();
								onItemClickListener.onItemClick(ii);
								dialog.dismiss();
							}
						});
					} else if (onClickListener != null) {
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Integer ii = (Integer) finalTextView.getTag();
								onClickListener.onClick(dialog, ii);
								dialog.dismiss();
							}
						});
					}
				}
			}

			if (cancelable) {
				dialog.setCanceledOnTouchOutside(cancelable);
			}

			// Adapts the no-argument dismiss interface to the platform listener; when none was
			// set, the dialog's dismiss listener is left unchanged.
			if (onDismissListener != null) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						onDismissListener.onDismiss();
					}
				});
			}


			// Built layout was already added through addContentView; setContentView then makes
			// either the custom view or that same layout the dialog's single content.
			if(contentViewIsCustom && contentView != null) {
				dialog.setContentView(contentView);
			} else {
				dialog.setContentView(layout);
			}
			
			return dialog;
		}

		public interface OnItemClickListener {
			void onItemClick(int position);
		}
	}

	@Override
	public void create() {
		super.create();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after the platform dismiss, so the callback sees the dialog already closed; it
		// fires on every dismiss, including button and item taps.
		if(onAttachStateChangeListener != null){
			onAttachStateChangeListener.onViewDetachedFromWindow();
		}
	}

	private OnCancelListener onCancelListener;
	/**
	 * Takes this class's own cancel interface, hiding the inherited DialogInterface one, and wraps
	 * it for the platform; passing null clears the platform listener too.
	 */
	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
		super.setOnCancelListener(onCancelListener == null ? null : new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Reads the field rather than the parameter, so the wrapper always calls the
				// listener stored by the latest call.
				CustomDialog.this.onCancelListener.onCancel(dialog);
			}
		});
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private OnAttachStateChangeListener onAttachStateChangeListener;
	public void setOnAttachStateChangeListener(OnAttachStateChangeListener onAttachStateChangeListener){
		this.onAttachStateChangeListener = onAttachStateChangeListener;
	}

	/**
	 * Only the detached method is ever invoked here, from dismiss; nothing in this class calls the
	 * attached method.
	 */
	public interface OnAttachStateChangeListener{
		void onViewAttachedToWindow();
		void onViewDetachedFromWindow();
	}

	public interface OnCancelListener {
		void onCancel(DialogInterface dialog);
	}
}

package com.solmevel.cruciverba_autodefiniti;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.bi0;

import base.ActivityHost;
import promo.PromoGames;
import app.quavafen.TypefaceCache;
import app.theme.ThemeHelper;
import util.AppActions;
import util.DeviceUtils;

/**
 * Lists the other games in a fixed three-item list.
 */
public class OtherAppsPage extends ActivityHost {
	public int savedOrientation = -13331;
	public int currentOrientation = -123;
	
	public static final class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		
		public Context context = null;
		/**
		 * A single listener is shared by all rows; each row carries its holder as its tag. A tap
		 * opens the store page of that row's game.
		 */
		public final View.OnClickListener itemClickListener = v -> AppActions.openStorePage((Activity) context,
				PromoGames.GAME_APP_PACKAGE[((AppViewHolder) v.getTag()).getAdapterPosition()]);
		
		public AppsAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public final int getItemCount() {
			// Fixed at three items, so GAME_APP_NAME and GAME_APP_IMAGES need at least three
			// entries.
			return 3;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			AppViewHolder adapterHolder = (AppViewHolder)holder;
			ConstraintLayout RowView = adapterHolder.itemLayout;
			TextView item_title = RowView.findViewById(R.id.app_title);
			item_title.setText(PromoGames.GAME_APP_NAME[position]);
			ImageView item_logo = RowView.findViewById(R.id.app_logo);
			item_logo.setImageResource(PromoGames.GAME_APP_IMAGES[position]);
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final ConstraintLayout RowView = (ConstraintLayout)
				LayoutInflater.from(parent.getContext()).inflate(
				R.layout.other_apps_item, parent, false);
						
			TextView item_title = RowView.findViewById(R.id.app_title);
			item_title.setTypeface(TypefaceCache.getInstance(context).boldTypeface);
			
			TextView item_download = RowView.findViewById(R.id.app_download);
			item_download.setTypeface(TypefaceCache.getInstance(context).regularTypeface);
			
			AppViewHolder holder = new AppViewHolder(RowView);
			RowView.setTag(holder);
			RowView.setOnClickListener(itemClickListener);
			
			return holder;
		}
		
		public static final class AppViewHolder extends RecyclerView.ViewHolder {
			
			public final ConstraintLayout itemLayout;
			
			public AppViewHolder(ConstraintLayout itemView) {
				super(itemView);
				itemLayout = itemView;
			}
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Captured before super.onCreate and compared again in onResume.
		savedOrientation = ThemeHelper.applyTheme(this);
		currentOrientation = DeviceUtils.getScreenConfig(this);
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.other_apps);
		
		TextView txtView = findViewById(R.id.other_apps_text);
		txtView.setTypeface(TypefaceCache.getInstance(this).regularTypeface);
		
		RecyclerView rView = findViewById(R.id.other_apps_list);
		LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		rView.setLayoutManager(llManager);
		
		AppsAdapter adapter = new AppsAdapter(this);
		rView.setAdapter(adapter);
		
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rView.getContext(), LinearLayoutManager.HORIZONTAL);
		
		// Theme index 2 swaps in the list_divider_night drawable. If that drawable is missing,
		// this throws immediately rather than leaving the list without a divider.
		if(ThemeHelper.themeIndex(getTheme()) == 2) {
			Drawable divider = getResources().getDrawable(R.drawable.list_divider_night);
			if (divider == null) {
				throw new IllegalArgumentException("Drawable cannot be null.");
			}
			dividerItemDecoration.setDrawable(divider);
		}
			
		rView.addItemDecoration(dividerItemDecoration);
	}

	@Override
	public final void onPause() {
		super.onPause();
		bi0.a();
	}

	@Override
	public final void onResume() {
		super.onResume();
		bi0.a();
		ThemeHelper.recreateIfChanged(savedOrientation, this);
	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout depends on the screen configuration seen at creation, so any change restarts
		// the activity.
		if (currentOrientation != DeviceUtils.getScreenConfig(this))
			AppActions.restartActivity(this);
	}
	
	public void OnGoBack(View sender) {
		finish();
	}
}

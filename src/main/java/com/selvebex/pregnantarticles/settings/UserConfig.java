package com.selvebex.pregnantarticles.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvebex.pregnantarticles.data.UserData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;

/**
 * The current user's UserData, kept in memory and stored in the user table through ProviderUtil.
 * The guest (not logged in) is adding id 0; the current id is remembered across restarts.
 */
public class UserConfig {

	/**
	 * The file name and key are what earlier runs stored the current id under; changing either
	 * makes the next start load the guest.
	 */
	private static final String PREFERENCES_NAME = "user_config";
	private static final String KEY_ADDING_ID = "adding_id";

	private static UserData sUserData;

	/**
	 * Loads the current user's row. The id is the one already in memory (a login may just have set
	 * it) or else the stored one; with no row yet the in-memory data is kept, or a new UserData is
	 * made.
	 */
	public static void init(Context context) {
		long addingId;
		// getUserInfo sets the new account id in memory before calling init, so an id already in
		// memory wins over the stored one.
		if (sUserData != null) {
			addingId = sUserData.getAddingId();
		} else {
			addingId = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
					.getLong(KEY_ADDING_ID, UserData.ADDING_ID_EMPTY);
		}
		UserData userData = ProviderUtil.getUserData(context.getContentResolver(), addingId);
		if (userData != null) {
			sUserData = userData;
		} else if (sUserData == null) {
			sUserData = new UserData(addingId);
		}
	}

	public static UserData getUserData() {
		return sUserData;
	}

	/**
	 * Writes the current user's row and remembers its id as the current one.
	 */
	public static void updateUserDataBase(Context context) {
		// The row is written before the id is remembered, so a remembered id has a row to load on
		// the next start.
		ProviderUtil.addOrUpdateUserData(context.getContentResolver(), sUserData);
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putLong(KEY_ADDING_ID, sUserData.getAddingId()).apply();
	}

	/**
	 * Logout: the guest takes over, keeping the pregnancy status and profile so the app goes on
	 * as before; account, sync and modify data start empty.
	 */
	public static void resetUserData() {
		// Needs init to have run first. Nothing is stored here; the guest reaches the user table
		// only through updateUserDataBase.
		UserData guest = new UserData(UserData.ADDING_ID_EMPTY);
		guest.setMode(sUserData.getMode());
		guest.setDuedateString(sUserData.getDuedateString());
		guest.setBirthDayBabyString(sUserData.getBirthDayBabyString());
		guest.setGenderBaby(sUserData.getGenderBaby());
		guest.setBirthDayMamaString(sUserData.getBirthDayMamaString());
		guest.setWeightMama(sUserData.getWeightMama());
		guest.setHeightMama(sUserData.getHeightMama());
		guest.setLocation(sUserData.getLocation());
		sUserData = guest;
	}

	/**
	 * Fetches the avatar into the image loader's caches, so views showing getAvatarUrl() find it.
	 * Runs on the caller's (background) thread.
	 */
	public static void downloadAvatar(String url, Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		// The returned bitmap is dropped; only the cache entry matters. This call blocks until the
		// image is loaded.
		ImageLoader.getInstance().loadImageSync(url, options);
	}

	/**
	 * After a login: moves the guest's records (uuid 0 or 1) to the logged-in account, stores the
	 * account and reloads it.
	 */
	public static class UpdateUserDataAsyncTask extends AsyncTask<Void, Void, Void> {
		private Context mContext;

		public UpdateUserDataAsyncTask(Context context) {
			mContext = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			ContentResolver resolver = mContext.getContentResolver();
			// The id is read once, so every table moves to the same account.
			long addingId = sUserData.getAddingId();
			ProviderUtil.updateCjrlUuid(resolver, addingId);
			ProviderUtil.updateYmrjUuid(resolver, addingId);
			ProviderUtil.updateDcbUuid(resolver, addingId);
			ProviderUtil.updateTdUuid(resolver, addingId);
			ProviderUtil.updateGsUuid(resolver, addingId);
			ProviderUtil.updateDxjlUuid(resolver, addingId);
			ProviderUtil.updateCjdaUuid(resolver, addingId);
			ProviderUtil.updateYmkkFeedCollectionUuid(resolver, addingId);
			ProviderUtil.updateYmkkFeedCacheUuid(resolver, addingId);
			ProviderUtil.updateSgtzUuid(resolver, addingId);
			ProviderUtil.updateBbymUuid(resolver, addingId);
			ProviderUtil.updateBbmzUuid(resolver, addingId);
			// The row is stored before init, so init reloads exactly what was just written.
			updateUserDataBase(mContext);
			init(mContext);
			return null;
		}
	}
}

/*
 * Wraps the game's REST client in request methods for games, players, turns, extras, skins,
 * dictionaries and ads. Most methods run their client call inside the inherited
 * doAuthenticatedRequest, passing either the signed-in user's id from mCredentialsManager or ids
 * given by the caller. checkWords and getDictionary call the client directly. afterInject must run
 * once the fields are set, so the client has its rest template and root URL before any request.
 * Game responses have their remaining time trimmed using the stored fast-game config.
 */
package com.drabenex.apalabrados.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drabenex.apalabrados.datasource.client.ApalabradosClient;
import com.drabenex.apalabrados.datasource.dto.ApalabradosAppConfigDTO;
import com.drabenex.apalabrados.datasource.dto.AvailableSkinsDTO;
import com.drabenex.apalabrados.datasource.dto.DictionaryDTO;
import com.drabenex.apalabrados.datasource.dto.ExtraDTO;
import com.drabenex.apalabrados.datasource.dto.ExtraDefinitionDTO;
import com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO;
import com.drabenex.apalabrados.datasource.dto.GameConfigDTO;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.GenericGameListDTO;
import com.drabenex.apalabrados.datasource.dto.GenericPlayerListDTO;
import com.drabenex.apalabrados.datasource.dto.PlayTurnDTO;
import com.drabenex.apalabrados.datasource.dto.PlayerDTO;
import com.drabenex.apalabrados.datasource.dto.PostNewGameDTO;
import com.drabenex.apalabrados.datasource.dto.ResultDTO;
import com.drabenex.apalabrados.datasource.dto.TurnStatusDTO;
import com.drabenex.apalabrados.datasource.dto.WordsValidationDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosErrorHandler;
import com.drabenex.apalabrados.model.TournamentAdsInfoList;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.gamescommon.DrabenexGamesDataSource;
import com.drabenex.gamescommon.config.CommonAppData;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.api.datasource.APIDataSource;
import com.drabenex.tools.api.datasource.URLManager;
import com.drabenex.tools.api.errorhandler.APIErrorHandler;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Locale;

public class ApalabradosDataSource extends DrabenexGamesDataSource {

	protected ErrorMapper mErrorMapper;

	protected URLManager mURLManager;

	protected ApalabradosClient mApiClient;

	/**
	 * Supplies the app config whose version is sent with getGames.
	 */
	protected CommonAppData mCommonAppData;

	/**
	 * Source of the "fastGameConfig" DTO read by getGameById and postNewGame.
	 */
	protected DtoPersistanceManager mDtoPersistanceManager;

	protected CommonDataSource mCommonDataSource;

	public void afterInject() {
		// Needs the injected fields to be set first, which is why this runs after injection and
		// not in a constructor; without it the client has no rest template or root URL.
		mApiClient.setRestTemplate(getRestTemplate());
		refreshBaseURL();
	}

	@Override
	protected APIErrorHandler getErrorHandler() {
		return new ApalabradosErrorHandler();
	}

	/**
	 * Call again whenever mURLManager's base URL may have changed, so the client's root matches
	 * it.
	 */
	public void refreshBaseURL() {
		mApiClient.setRootUrl(mURLManager.getBaseURL());
	}

	@Override
	protected GsonBuilder getGsonBuilder() {
		GsonBuilder builder = super.getGsonBuilder();
		// Response dates are parsed as month/day/year, 24-hour time and a time-zone name.
		builder.setDateFormat("MM/dd/yyyy HH:mm:ss zzz");

		// ExtraStockPileDTO bodies go through the custom deserializer instead of Gson's default
		// mapping.
		builder.registerTypeAdapter(ExtraStockPileDTO.class, new ExtraStockPileDeserializer());

		return builder;
	}

	public GenericGameListDTO getGames() {
		return doAuthenticatedRequest(new APIDataSource.IAuthRequestRunnable<GenericGameListDTO>() {
			@Override
			public GenericGameListDTO run() {
				// Sends the signed-in user's id and the version from the app config read through
				// mCommonAppData.
				return mApiClient.getGames(mCredentialsManager.getUserId(), mCommonAppData.getAppConfig(new ApalabradosAppConfigDTO(), ApalabradosAppConfigDTO.class).getVersion());
			}
		});
	}

	public GameDTO getGameById(final long gameId) {
		return doAuthenticatedRequest(new APIDataSource.IAuthRequestRunnable<GameDTO>() {
			@Override
			public GameDTO run() {
				GameConfigDTO config = mDtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);
				GameDTO game = mApiClient.getGameById(mCredentialsManager.getUserId(), gameId);
				// Only remaining times longer than a full turn are reduced. For example, with
				// turnTime 60000 and toleranceTime 5000, a remaining 90000 becomes 85000, while
				// 50000 stays unchanged. A config must be stored under "fastGameConfig", since it
				// is used without a null check.
				if (game.getRemainingTime() > config.getTurnTime()) {
					game.setRemainingTime(game.getRemainingTime() - config.getToleranceTime());
				}
				return game;
			}
		});
	}

	// Refreshes the stored user data at most once a day
	public PlayerDTO checkUpdateUser(){
		// The last refresh time is kept under SAVE_DATE in preferences named after
		// CommonDataSource. A missing value reads as 0, so the first call always refreshes.
		final SharedPreferences prefs = mContext.getSharedPreferences(CommonDataSource.class.getName(),  Context.MODE_PRIVATE);
		long lastUpdate = prefs.getLong("SAVE_DATE", 0L);
		// 86400000 ms is 24 hours. When the last save is newer than that, no request is made and
		// null is returned.
		if(lastUpdate + 86400000L < System.currentTimeMillis() ) {
			return doAuthenticatedRequest(new APIDataSource.IAuthRequestRunnable<PlayerDTO>() {
				@Override
				public PlayerDTO run() {
					PlayerDTO player = mApiClient.getUserById(mCredentialsManager.getUserId());
					// Overwrites the stored credentials with the fetched profile fields, keeping
					// the current cookie.
					mCredentialsManager.storeCredentials(mCredentialsManager.getCookie(), player.getId(), player.getEmail(), player.getUsername(), player.getHas_pass(), player.getPhotoUrl(), player.getFacebook_id(), player.getFacebook_name(), player.getFb_show_name(), player.getFb_show_picture(), player.getGender(), player.getBirthdate(), player.getNationality());

					// The timestamp is written only after the fetch and store have run, so a
					// request that throws leaves the next call due again.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong("SAVE_DATE", System.currentTimeMillis());
					editor.commit();

					return player;
				}
			});
		}
		else return null;
	}

	public PlayerDTO getUserById(final long userId) {
		return doAuthenticatedRequest(new APIDataSource.IAuthRequestRunnable<PlayerDTO>() {
			@Override
			public PlayerDTO run() {
				return mApiClient.getUserById(userId);
			}
		});
	}

	public PlayerDTO getOpponentById(final long userId, final long opponentId) {
		return doAuthenticatedRequest(new APIDataSource.IAuthRequestRunnable<PlayerDTO>() {
			@Override
			public PlayerDTO run() {
				return mApiClient.getOpponentById(userId, opponentId);
			}
		});
	}

	public GameDTO postNewGame(final PostNewGameDTO gameDTO) {
		return doAuthenticatedRequest(new IAuthRequestRunnable<GameDTO>() {
			@Override
			public GameDTO run() {
				GameConfigDTO config = mDtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);
				// Sends the pro-version flag and the device locale's country code; the
				// remaining-time trim below matches getGameById.
				GameDTO game = mApiClient.postNewGame(gameDTO, mCredentialsManager.getUserId(), mAppUtils.isAppProVersion(), Locale.getDefault().getCountry());
				if (game.getRemainingTime() > config.getTurnTime()) {
					game.setRemainingTime(game.getRemainingTime() - config.getToleranceTime());
				}
				return game;
			}
		});
	}

	public WordsValidationDTO checkWords(String language, Word[] words) {
		// Words are joined with commas using each Word's toString, so three words give "a,b,c". No
		// authentication wrapper is used here.
		return mApiClient.checkWords(language, TextUtils.join(",", words));
	}

	public ExtraDefinitionDTO getExtraDefinition(final long userId, final long gameId, final List<String> words) {
		final ExtraDTO extra = new ExtraDTO();
		// WORD_DEFINITION names the extra requested; the words list holds the terms to define.
		extra.setExtra("WORD_DEFINITION");
		extra.setWords(words);
		return doAuthenticatedRequest(new IAuthRequestRunnable<ExtraDefinitionDTO>() {
			@Override
			public ExtraDefinitionDTO run() {
				return mApiClient.getExtraDefinition(userId, gameId, extra);
				
			}
		});
	}

	public ExtraStockPileDTO getExtraStockPile(final long userId, final long gameId) {
		final ExtraDTO extra = new ExtraDTO();
		// STOCK_PILE names the extra; no words are set.
		extra.setExtra("STOCK_PILE");
		return doAuthenticatedRequest(new IAuthRequestRunnable<ExtraStockPileDTO>() {
			@Override
			public ExtraStockPileDTO run() {
				return mApiClient.getExtraStockPile(userId, gameId, extra);
				
			}
		});
	}

	public void getExtraValidator(final long userId, final long gameId) {
		final ExtraDTO extra = new ExtraDTO();
		extra.setExtra("VALIDATOR");
		doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
			@Override
			public Void run() {
				mApiClient.getExtraStockPile(userId, gameId, extra);
				return null;
				
			}
		});
	}

	public TurnStatusDTO getTurnPlayedStatus(final long userId, final long gameId, final PlayTurnDTO playTurn) {
		return doAuthenticatedRequest(new IAuthRequestRunnable<TurnStatusDTO>() {
			@Override
			public TurnStatusDTO run() {
				return mApiClient.getTurnPlayedStatus(userId, gameId, playTurn);
				
			}
		});
	}

	/**
	 * Same as the overload above, but also forwards checkTimeOffset to the client.
	 */
	public TurnStatusDTO getTurnPlayedStatus(final long userId, final long gameId, final PlayTurnDTO playTurn, final boolean checkTimeOffset) {
		return doAuthenticatedRequest(new IAuthRequestRunnable<TurnStatusDTO>() {
			@Override
			public TurnStatusDTO run() {
				return mApiClient.getTurnPlayedStatus(userId, gameId, playTurn, checkTimeOffset);
				
			}
		});
	}

	public DictionaryDTO getDictionary(final String language) {
		// Fetched without doAuthenticatedRequest.
		return mApiClient.getDictionary(language);
	}

	public void deleteGame(final long userId, final long gameId) {
		doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
			@Override
			public Void run() {
				mApiClient.deleteGame(userId, gameId);
				return null;
			}
		});
	}

	public void deleteOldGames(final long userId) {
		doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
			@Override
			public Void run() {
				mApiClient.deleteOldGames(userId);
				return null;
			}
		});
	}

	public void checkAds(){
		// Ads go through mCommonDataSource.checkAds, which is given the result class and a
		// runnable that calls the client's getAds.
		mCommonDataSource.checkAds(TournamentAdsInfoList.class, new CommonDataSource.IRunnable<TournamentAdsInfoList>() {
			@Override
			public TournamentAdsInfoList run() {
				return mApiClient.getAds();
			}
		});
	}
	
	public void invitePlayer(Long playerId) {
		// Only the id is set on the UserDTO sent as the invited player.
		final UserDTO player = new UserDTO();
		player.setId(playerId);
		
		doAuthenticatedRequest(new IAuthRequestRunnable<Void>() {
			@Override
			public Void run() {
				mApiClient.invitePlayer(mCredentialsManager.getUserId(), player);
				return null;
			}
		});
	}

	public AvailableSkinsDTO getAvailableSkins(final long userId) {
		return doAuthenticatedRequest(new IAuthRequestRunnable<AvailableSkinsDTO>() {
			@Override
			public AvailableSkinsDTO run() {
				return mApiClient.getAvailableSkins(userId);
			}
		});
	}

	public ResultDTO defaultSkinSelected(final long userId) {
		return doAuthenticatedRequest(new IAuthRequestRunnable<ResultDTO>() {
			@Override
			public ResultDTO run() {
				return mApiClient.defaultSkinSelected(userId);
			}
		});
	}

	public ResultDTO selectSkin(final long userId, final String skinId) {
		return doAuthenticatedRequest(new IAuthRequestRunnable<ResultDTO>() {
			@Override
			public ResultDTO run() {
				return mApiClient.selectSkin(userId, skinId);
			}
		});
	}

	public ResultDTO buySkin(final long userId, final String skinId) {
		return doAuthenticatedRequest(new IAuthRequestRunnable<ResultDTO>() {
			@Override
			public ResultDTO run() {
				return mApiClient.buySkin(userId, skinId);
			}
		});
	}

	/** The favourite players of a user (the signed-in one or another). */
	public GenericPlayerListDTO getFavoriteFriends(final long userId) {
		return doAuthenticatedRequest(new IAuthRequestRunnable<GenericPlayerListDTO>() {
			@Override
			public GenericPlayerListDTO run() {
				// Sends both the signed-in user's id and the userId whose favourites are wanted.
				return mApiClient.getFavoriteFriends(mCredentialsManager.getUserId(), userId);
			}
		});
	}

	/** The players the signed-in user has blocked. */
	public GenericPlayerListDTO getBlockedUsers() {
		return doAuthenticatedRequest(new IAuthRequestRunnable<GenericPlayerListDTO>() {
			@Override
			public GenericPlayerListDTO run() {
				return mApiClient.getBlockedUsers(mCredentialsManager.getUserId());
			}
		});
	}

}

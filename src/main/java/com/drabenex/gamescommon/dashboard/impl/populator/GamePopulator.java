/*
 * Supplies the dashboard adapter with row views for game lists. It inflates layouts for sections,
 * game items, suggested opponents, the Facebook item and free-game rows, and fills each one from
 * its game or user object. Header, suggested-opponent, free-game and generic-button rows are off
 * here, and the promo popup decision goes to the promo listener, so a subclass enables a row by
 * overriding its has, new and populate methods together. Clicks on avatar tiles and free-game
 * slots are forwarded to the listeners passed to the constructor.
 */
package com.drabenex.gamescommon.dashboard.impl.populator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drabenex.R;
import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;
import com.drabenex.gamescommon.dashboard.impl.FreeGameItem;
import com.drabenex.gamescommon.dashboard.impl.adapter.IDashboardListPopulator;
import com.drabenex.gamescommon.dashboard.impl.adapter.ListMoreFreeGamesItem;
import com.drabenex.gamescommon.dashboard.impl.converter.IGameSectionConvertable;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.language.LanguageResourceMapper;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.widget.adapter.ListItem;
import com.drabenex.tools.widget.adapter.ListSection;
import com.drabenex.tools.widget.adapter.ListSuggestedOponnent;

import java.util.List;

/**
 * T must be both a dashboard game and section-convertable, so the same objects can be grouped by
 * GameSectionConverter and drawn here.
 */
public class GamePopulator<T extends IGamePopulable & IGameSectionConvertable> implements IDashboardListPopulator<T> {

    /**
     * The no-argument constructor leaves all three listeners null.
     */
    private IPopulatorImageClickListener mImageClickListener;
    private IFreeGameClickListener mFreeGameClickListener;
    protected IPromoPopupListener mPromoPopupListener;

    private UserIconPopulator mUserIconPopulator;

    /**
     * Server time in milliseconds. A value of 0 means unset and makes getNowMillis use the device
     * clock.
     */
    private long mApiDateMillis;

    /**
     * Both constructors run init first, so the icon populator exists before any row is bound.
     */
    public GamePopulator(IPopulatorImageClickListener onImageClickListener, IFreeGameClickListener onFreeGameClickListener, IPromoPopupListener promoPopupListener) {
        init();
        mImageClickListener = onImageClickListener;
        mFreeGameClickListener = onFreeGameClickListener;
        mPromoPopupListener = promoPopupListener;
    }

    public GamePopulator() {
        init();
    }

    private void init() {
        mUserIconPopulator = new UserIconPopulator();
    }

    protected UserIconPopulator getUserIconPopulator() {
        return mUserIconPopulator;
    }

    public void setApiDateMillis(long apiDateMillis) {
        mApiDateMillis = apiDateMillis;
    }

    /**
     * While these return false, the adapter inserts no header, suggested-opponent or free-game
     * rows, so their new methods are never asked for views.
     */
    @Override
    public boolean hasHeaderView() {
        return false;
    }

    @Override
    public View newHeaderView(Context context) {
        return null;
    }

    @Override
    public boolean hasSuggestedOpponentsView() {
        return false;
    }

    @Override
    public boolean hasMoreFreeGamesView() {
        return false;
    }

    /**
     * Delegates to the promo listener. When it returns true, the dashboard adapter puts the popup
     * row first and skips the generic button row.
     */
    @Override
    public boolean mustShowPromoPopup() {
        return mPromoPopupListener.mustShowPromoPopup();
    }

    @Override
    public boolean hasGenericButtonView() {
        return false;
    }

    /**
     * Inflating with a null root returns the layout unattached, which is the form getView hands
     * back to the list.
     */
    @Override
    public View newSectionView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.dashboard_section_layout, null);
    }

    @Override
    public View newItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.dashboard_item_layout, null);
    }

    /**
     * Promo popup and generic button rows get no view here, and their populate methods do nothing.
     * A subclass showing them supplies both.
     */
    @Override
    public View newPromoPopupView(Context context) {
        return null;
    }

    @Override
    public View newGenericButtonView(Context context) {
        return null;
    }

    @Override
    public View newSuggestedOpponentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.suggested_item_layout, null);
    }

    @Override
    public View newFacebookSimpleItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.facebook_simple_item_layout, null);
    }

    @Override
    public View newFreeGameItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.dashboard_free_game_item_layout, null);
    }

    @Override
    public void populatePromoPopupView(View contentView) {

    }

    @Override
    public void populateGenericButtonView(View contentView) {

    }

    @Override
    public void populateHeader(View headerView) {

    }

    /**
     * Maps a section type to its title string. Types 0 to 3 are the game sections from
     * GameSectionConverter, 4 is the suggested-opponents header the adapter builds on the fly, and
     * 6 is the more-free-games header.
     */
    @Override
    public void populateSection(View sectionView, ListSection<?> section) {
        int sectionText;

        switch (section.getSectionType()) {
            case 0: // your turn
                sectionText = R.string.your_move;
                break;

            case 2: // their turn
                sectionText = R.string.their_move;
                break;

            case 1: // pending approval
                sectionText = R.string.pending_approval;
                break;

            case 4: // suggested opponents
                sectionText = R.string.suggested_opponent_plural;
                break;

            case 6: // more free games
                sectionText = R.string.more_free_games;
                break;

            // Type 3 and any unrecognised type both fall back to the finished-games title; for
            // example, a section of type 5 shows finished games.
            case 3: // finished
            default:
                sectionText = R.string.finished_games;
                break;

        }

        TextView sectionTextView = (TextView) sectionView.findViewById(R.id.section_text_view);
        sectionTextView.setText(sectionText);
    }

    /**
     * Suggested opponents are users rather than games, so the payload is read as a UserDTO for the
     * username, the clicked id and the avatar.
     */
    @Override
    public void populateSuggestedOpponent(BaseAdapter adapter, View itemView, ListSuggestedOponnent<T> item) {
        final T dto = item.getItem();

        final TextView opponentTextView = (TextView) itemView.findViewById(R.id.opponent_text_view);
        opponentTextView.setText(getOpponentName(dto, itemView.getContext()));

        final TextView opponentUserNameTextView = (TextView) itemView.findViewById(R.id.dashboard_item_text);
        opponentUserNameTextView .setText(((UserDTO) dto).getVisibleUsername());

        final View tileRightView = itemView.findViewById(R.id.tile_right_view);
        final View tileLeftView = itemView.findViewById(R.id.tile_left_view);

        final View tileView;

        // Only one avatar tile shows per row. The other is set GONE, so a recycled view that used
        // the opposite side does not show both.
        if (dto.isImageTileLeft()) {
            tileView = tileLeftView;
            tileLeftView.setVisibility(View.VISIBLE);
            tileRightView.setVisibility(View.GONE);
        } else {
            tileView = tileRightView;
            tileLeftView.setVisibility(View.GONE);
            tileRightView.setVisibility(View.VISIBLE);
        }

        tileView.setOnClickListener(new ImageClickListener(((UserDTO) dto).getId()));

        // The chosen tile is cast to ViewSwitcher, so both tile views in the layout must be
        // ViewSwitchers.
        mUserIconPopulator.displayIconImage((ViewSwitcher) tileView, (IUserPopulable) dto);
    }

    /**
     * Fills a regular game row: opponent name, avatar on the side the game chooses, click
     * forwarding with the opponent's id, and the flag for the game's language.
     */
    @Override
    public void populateItem(BaseAdapter adapter, View itemView, ListItem<T> dashboardItem) {

        final TextView oponentNameTextView;

        final T dto = dashboardItem.getItem();

        oponentNameTextView = (TextView) itemView.findViewById(R.id.opponent_text_view);
        oponentNameTextView.setText(getOpponentName(dto, itemView.getContext()));

        final View tileRightView = itemView.findViewById(R.id.tile_right_view);
        final View tileLeftView = itemView.findViewById(R.id.tile_left_view);

        final View tileView;

        if (dto.isImageTileLeft()) {
            tileView = tileLeftView;
            tileLeftView.setVisibility(View.VISIBLE);
            tileRightView.setVisibility(View.GONE);
        } else {
            tileView = tileRightView;
            tileLeftView.setVisibility(View.GONE);
            tileRightView.setVisibility(View.VISIBLE);
        }

        tileView.setOnClickListener(new ImageClickListener(dto.getOpponent().getId()));

        mUserIconPopulator.displayIconImage((ViewSwitcher) tileView, dto.getOpponent());

        ImageView dashBordFlag = (ImageView) itemView.findViewById(R.id.dashboard_item_flag_image);

        Language languageCode = dto.getLanguageCode();
        int flagRes = getFlagResource(languageCode);
        dashBordFlag.setImageResource(flagRes);

    }

    /**
     * Resolves the flag through LanguageResourceMapper; being protected, it can be overridden to
     * supply other icons.
     */
    protected int getFlagResource(Language languageCode) {

        LanguageResourceMapper languageMapper = LanguageResourceMapper.getByCode(languageCode);

        return languageMapper.getFlagResource();
    }

    @Override
    public void populateFacebookSimpleItem(View facebookItemView, Boolean isFbSigned) {
    }

    /**
     * Reads the row's payload as a list of FreeGameItem. Up to four entries fill the fixed slots
     * game_1 to game_4, and any further entries are ignored.
     */
    @Override
    public void populateFreeGameItem(BaseAdapter adapter, View itemView, ListMoreFreeGamesItem<T> item) {
        List<FreeGameItem> freeGames = (List<FreeGameItem>) item.getItem();
        
        for (int i = 0; i < freeGames.size() && i < 4; i++) {
        	
            final View gameView = itemView.findViewById(getGameViewId(i));
            final ImageView gameIcon = (ImageView) gameView.findViewById(R.id.image);
            final TextView gameName = (TextView) gameView.findViewById(R.id.name);
            
            gameIcon.setImageResource(freeGames.get(i).getIconResource());
            // With four or more games each slot shows only its icon; the name text is still set
            // but hidden.
            if (freeGames.size() >= 4)
            	gameName.setVisibility(View.GONE);
            
            gameName.setText(freeGames.get(i).getNameResource());
            gameView.setVisibility(View.VISIBLE);
            gameView.setOnClickListener(getFreeGameClickListener(freeGames.get(i).getGamePrefix()));
        }
    }

    /**
     * Maps a slot index from 0 to 3 to its view id; the caller's bound of four keeps the fallback
     * 0 from being returned.
     */
    private int getGameViewId(int i) {
        int viewId = 0;
        
        switch (i) {
        case 0:
            viewId = R.id.game_1;
            break;
        case 1:
            viewId = R.id.game_2;
            break;
        case 2:
            viewId = R.id.game_3;
            break;
        case 3:
            viewId = R.id.game_4;
            break;
        }
        
        return viewId;
    }

    /**
     * Captures each slot's game prefix, so a click reports which free game was tapped.
     */
    private View.OnClickListener getFreeGameClickListener(final String gamePrefix) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFreeGameClickListener.onFreeGameClicked(gamePrefix);
            }
        };
    }

    /**
     * Holds the user id for one tile. The outer listener is read at click time, and a null
     * listener makes the click do nothing.
     */
    private class ImageClickListener implements View.OnClickListener {
        private Long mUserId;

        public ImageClickListener(Long userId) {
            mUserId = userId;
        }
        @Override
        public void onClick(View v) {
            if (mImageClickListener != null) {
                mImageClickListener.onListItemImageClicked(mUserId);
            }
        }
    }

    /**
     * UserDTO is checked first because suggested-opponent rows carry users. For a game, a
     * random-opponent match shows a fixed label instead of an opponent name.
     */
    public String getOpponentName(T dto, Context context) {
        String name;

        if (dto instanceof UserDTO) {
            name = ((UserDTO) dto).getName();
        } else if (dto.isRandomOpponent()) {
            name = context.getString(R.string.button_random_opponent);
        } else {
            name = dto.getOpponent().getName();
        }

        return name;
    }

    /**
     * Returns the server time when one was set, else the device clock; for example, after
     * setApiDateMillis(0) the device clock is used again.
     */
    protected long getNowMillis() {
        long now = 0;
        if (mApiDateMillis != 0) {
            now = mApiDateMillis;
        } else {
            now = System.currentTimeMillis();
        }
        return now;
    }

    public interface IPopulatorImageClickListener {
        void onListItemImageClicked(Long userId);
    }

    public interface IFreeGameClickListener {
		public void onFreeGameClicked(String gamePrefix);
	}

    public interface IPromoPopupListener {
        public void onPromoPopupClose();
        public void onPromoPopupClicked();

        public boolean mustShowPromoPopup();
        public View getDashboardPopupView(Context context);
    }

    /**
     * The divider shows on first and default rows and is set INVISIBLE on last and single rows,
     * which hides the line but keeps its space.
     */
    @Override
    public void configureFirstItemBackground(View itemView) {
        final View divider = itemView.findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);
    }

    @Override
    public void configureLastItemBackground(View itemView) {
        final View divider = itemView.findViewById(R.id.divider);
        divider.setVisibility(View.INVISIBLE);
    }

    @Override
    public void configureSingleItemBackground(View itemView) {
        final View divider = itemView.findViewById(R.id.divider);
        divider.setVisibility(View.INVISIBLE);
    }

    @Override
    public void configureDefaultItemBackground(View itemView) {
        final View divider = itemView.findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);
    }
}

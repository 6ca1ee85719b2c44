/*
 * ListView adapter that shows each Flag as a row with its name text and flag image. Clicking a row
 * writes the chosen language's name into the given CustomFontTextView and stores the language code
 * as that view's tag. The click then dismisses the owning LanguagesListLayout popup.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.R;
import com.drabenex.tools.widget.CustomFontTextView;

import java.util.List;

public class LanguagesAdapter extends BaseAdapter {
  private List<Flag> flagsLanguages;
  Context con;
  CustomFontTextView textView;
  LanguagesListLayout layout;

  public LanguagesAdapter( Context con, List<Flag> flags, CustomFontTextView textView, LanguagesListLayout layout ){
    this.con = con;
    flagsLanguages = flags;
    this.textView =textView;
    this.layout = layout;
  }

  @Override
  public int getCount() {
    return flagsLanguages.size();
  }

  @Override
  public Object getItem( int position ) {
    return flagsLanguages.get( position );
  }

  @Override
  public long getItemId( int position ) {
    return position;
  }
  /**
   * Swaps the backing list and redraws. Click listeners read flagsLanguages when clicked, so they
   * use the new list.
   */
  public void setFlagsList(List<Flag> flags){
    flagsLanguages = flags;
    notifyDataSetChanged();
  }


    @Override
  public View getView( final int pos, View convertView, ViewGroup parent ) {

    final Flag element = (Flag) getItem( pos );

    ViewGroup rootView;
    // Reuses convertView when the ListView recycles a row. Only a new row is inflated, with
    // attachToRoot false because the ListView adds the row itself.
    if ( convertView == null ){
      LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
      rootView = (ViewGroup) inflater.inflate( R.layout.flag_list_item_layout, parent, false );
    }else{
      rootView = (ViewGroup) convertView;
    }

    // A new listener is set on every bind, so a recycled row reports its current position, not the
    // one it was first built for.
    rootView.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        Flag flag = flagsLanguages.get( pos );

          textView.setText(con.getResources().getString(flag.textResourceString));
          textView.setTag(flag.code);
          layout.dismiss();

      }
    } );

      TextView rightText = (TextView) rootView.findViewById( R.id.flag_list_item_text );
      // setText with an int treats it as a string resource id.
      rightText.setText(element.textResourceString);
      ImageView rightIcon = (ImageView) rootView.findViewById( R.id.flag_list_item_image );
      rightIcon.setImageDrawable( rootView.getResources().getDrawable( element.flagResourceId ) );

    return rootView;
  }


}

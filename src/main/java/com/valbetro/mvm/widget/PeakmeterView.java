/*
 * A five-bar level meter built in the constructor, with every bar hidden at first. setLevel maps a
 * value from 0 to 100 onto how many bars to show, counting up from the last bar. Each call sets
 * the visibility of all five bars, so no earlier state carries over.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kr.bodanote.R;

public class PeakmeterView extends LinearLayout {

    private View[] levelBars = null;

    //--------------------------------------------------
    public PeakmeterView(Context context, AttributeSet attrs) {
        super( context, attrs );

        this.removeAllViews();

        levelBars = new View[5];  // Y축으로 표현할 레벨 막대 5개

        for ( int i = 0; i < 5; i++ ) {
            levelBars[i] = new View( getContext() );
            levelBars[i].setBackgroundColor( getContext().getResources().getColor( R.color.MODE_VIDEO_PEAKMETER_BACK ) );

            // Height 0 with weight 0.2 gives each bar an equal share of the space along a vertical
            // layout.
            final LinearLayout.LayoutParams v1m_index_lp = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, 0 );
            v1m_index_lp.weight = 0.2f;

            if ( i < 4 ) {
                // The last bar gets no margin, so there are only gaps between bars.
                v1m_index_lp.bottomMargin = 1;  // 뷰 사이 1px 여백 Y축
            }

            levelBars[i].setLayoutParams( v1m_index_lp );

            this.addView( levelBars[i] );

            levelBars[i].setVisibility( INVISIBLE );
        }
    }// end fun

    public void setLevel(int i_np_meter_level) {

        // Example: 45 gives ceil(2.25)=3, then 5-3=2, so bars 2 to 4 are shown, which is three
        // bars. 0 gives 5, so no bar is shown. 100 gives 0, so all five are shown. Any value above
        // 100 also shows all five.
        int level = ( int ) Math.ceil( ( double ) i_np_meter_level / 20 );
        level = 5 - level;
        //--------------------------------------------------
        for ( int i = 0; i < levelBars.length; i++ ) {
            levelBars[i].setVisibility( ( ( level <= i ) ) ? View.VISIBLE : View.INVISIBLE );
        }
    }// end fun

}// end class

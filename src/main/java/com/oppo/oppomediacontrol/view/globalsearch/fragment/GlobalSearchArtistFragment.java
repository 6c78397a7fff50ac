/*
 * Search-result page that passes the fixed value 0 to the shared GlobalSearchResultFragment
 * constructor.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

public class GlobalSearchArtistFragment extends GlobalSearchResultFragment
{
    public GlobalSearchArtistFragment()
    {
        super(0);
    }
}

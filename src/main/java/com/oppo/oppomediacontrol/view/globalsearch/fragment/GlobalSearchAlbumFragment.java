/*
 * Search-result page that passes the fixed value 1 to the shared GlobalSearchResultFragment
 * constructor.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

public class GlobalSearchAlbumFragment extends GlobalSearchResultFragment
{
    public GlobalSearchAlbumFragment()
    {
        super(1);
    }
}

/*
 * Wraps the previews list of one page response, so callers must treat a null list as the end of
 * paging.
 */
package com.obverio.myapplication.Model;

import java.util.List;

/**
 * The API's answer to a previews request. previews is null past the last page.
 */
public class PreviewsResponse {

    private List<Preview> previews;

    public List<Preview> getPreviews() {
        return previews;
    }
}

/*
 * Searches the recordings already held by a RecordingsAdapter instead of querying a backend.
 * loadFiltered lowercases and trims both the constraint and each recording id, keeps every
 * recording whose id contains the constraint, and wraps the matches in a RecordingResultSet that
 * points back at this source.
 */
package com.welteno.android.module.recordings;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingListQueryable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A recordings' search datasource that works against already-loaded Recordings only.
 */
public class RecordingDataSource implements RecordingListQueryable {
  private static final long serialVersionUID = -581826905854982250L;
  
  private RecordingsAdapter recordingStore;
  
  /**
   * Instantiate.
   */
  public RecordingDataSource(RecordingsAdapter recordingStore) {
    this.recordingStore = recordingStore;
  }

  /* (non-Javadoc)
   * @see com.welteno.android.core.data.RecordingListQueryable#load(int, int, boolean)
   */
  @Override
  public AsyncResult<Recording> load(int startOffset, int numberOfItems, boolean synchronous) {
    return null;
  }

  @Override
  public AsyncResult<Recording> loadFiltered(String constraint, int startOffset, int numberOfItems, boolean synchronous) {
    List<Recording> filtered = new ArrayList<Recording>();
    
    // A null constraint or a missing adapter gives an empty result set rather than null.
    if (constraint != null && recordingStore != null) {
      List<Recording> recordings = recordingStore.getRecordings();
      // Example: constraint " News " becomes "news" and matches id "Evening News", which
      // lowercases to "evening news"; both sides use the default locale.
      String filterString = constraint.toLowerCase(Locale.getDefault()).trim();

      for (Recording recording : recordings) {
        // Recordings with a null id are skipped instead of throwing.
        if (recording.getId() != null && 
            recording.getId().toLowerCase(Locale.getDefault()).trim().contains(filterString)) { 
          filtered.add(recording);
        }
      }
    }
    
    return new RecordingResultSet(this, filtered); 
  }
  
  @Override
  public AsyncResult<Recording> loadByNames(Set<String> queries, int startOffset, int numberOfItems, boolean asynchronous) {
    return null;
  }

  @Override
  public String getId() {
    return null;
  }

  @Override
  public boolean hasElements() {
    return false;
  }

  @Override
  public AsyncResult<Recording> loadPage(int startIndex, int maxResults, boolean synchronous) {
    return null;
  }

  @Override
  public int getTotalCount() {
    return 0;
  }
}

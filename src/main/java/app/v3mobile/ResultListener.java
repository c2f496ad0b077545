/*
 * Callback that receives the list of result items delivered by the remote service.
 */
package app.v3mobile;

import java.util.List;

public interface ResultListener {
  void onResult(List<ResultItem> results);
}

/*
 * Shows a list of form summaries and hands each tapped row, with its holder and position, to a
 * subclass through onFormSelected. The forms collection is set from outside and survives
 * recreation: it is saved as a string under "formCollection" and read back in onCreate.
 */
package com.galnonia.zenvonia.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.ListFragment;

import com.galnonia.zenvonia.android.adapter.FormSummaryAdapter;
import com.galnonia.zenvonia.android.utils.FormUtils;
import com.galnonia.zenvonia.core.forms.FormSummary;
import com.galnonia.zenvonia.core.forms.FormsCollection;

import java.util.List;

public abstract class FormSummaryListFragment extends ListFragment implements AdapterView.OnItemClickListener {

  /**
   * Cached collection of FormSummary's
   */
  public FormsCollection formCollection;

  public FormSummaryListFragment() {
  }
  
  /**
   * Returns null, not an empty list, until a collection has been set or restored.
   */
  public List<FormSummary> getFormList() {
    if(formCollection != null) {
      return formCollection.getForms();
    }
    return null;
  }

  public abstract void onFormSelected(FormSummaryAdapter.FormSummaryHolder vh, int position);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(savedInstanceState != null) {
      formCollection = FormUtils.deserializeAsType(savedInstanceState.getString("formCollection"), FormsCollection.class);
    }
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Each row view must carry a FormSummaryHolder as its tag, or this cast fails.
    onFormSelected((FormSummaryAdapter.FormSummaryHolder)view.getTag(), position);
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("formCollection", FormUtils.serializeAsString(formCollection));
  }
  
  public void setFormCollection(FormsCollection f) {
    formCollection = f;
  }
}

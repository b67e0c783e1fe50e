/*
 * Keeps the list header and the empty-message header in step with the adapter's title whenever the
 * adapter's data changes.
 */
package megabyte.dm.tabs;

import android.database.DataSetObserver;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import megabyte.dm.adapters.FileListAdapter;

final class ListTitleObserver extends DataSetObserver 
{
	final FileManagerPage page;

	private TextView titleView;
	/**
	 * Held weakly so this observer does not keep the adapter reachable; onChanged does nothing
	 * once the adapter has been collected.
	 */
	private WeakReference<FileListAdapter> adapterRef;

	public ListTitleObserver(FileManagerPage page,
			                 FileListAdapter adapter, TextView view)
	{
		super();
		this.page = page;
		this.titleView = view;
		this.adapterRef = new WeakReference<FileListAdapter>(adapter);
	}

	@Override
	public final void onChanged() 
	{
		if(adapterRef.get() != null)
		{
			// update list title
			titleView.setText(adapterRef.get().getTitle());
			
			// update empty message header
			page.emptyMessageHeader.setText(
					adapterRef.get().getTitle());
		}
	}
}

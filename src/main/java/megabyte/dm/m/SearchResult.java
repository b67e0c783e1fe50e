/*
 * Holds one search hit as the constructor received it; each value is read through a getter, and
 * none can be changed afterwards because the class has no setters.
 */
package megabyte.dm.m;

/**
 * Represents a torrent found by a transdroid-search site
 */
public final class SearchResult {
	private String title, page, category, size;
	/**
	 * Counts are stored as passed in, with no range check, so a negative count is kept as it is.
	 */
	private long seeders, leechers;

	public SearchResult(String title, String page, String category, String size, long seeders, long leechers) {
		super();
		this.title = title;
		this.page = page;
		this.category = category;
		this.size = size;
		this.seeders = seeders;
		this.leechers = leechers;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * @return the torrent link
	 */
	public final String getPage() {
		return page;
	}

	public final String getCategory() {
		return category;
	}

	public final String getSize() {
		return size;
	}

	public final long getSeeders() {
		return seeders;
	}

	public final long getLeechers() {
		return leechers;
	}

}

package megabyte.dm.m;

/**
 * Represents a search site from transdroid-search
 */
public final class SearchSite {
	private String name, url;
	
	public SearchSite() {
		this("", "");
	}
	
	public SearchSite(String name, String url) {
		super();
		this.name = name;
		this.url = url;
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return the url
	 */
	public final String getUrl() {
		return url;
	}
	
}

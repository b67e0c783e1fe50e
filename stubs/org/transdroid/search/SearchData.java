// Data of the search app stand-in (TorrentSearchProvider, TorrentSitesProvider): its sites and the
// torrents it can find.
package org.transdroid.search;

/**
 * Fixed sites and torrents that the search and sites providers answer from, whereas the real
 * search app queries live torrent sites; both providers read each row by array position.
 */
final class SearchData {

    /** name, url */
    static final String[][] SITES = {
        { "OpenDistros", "opendistros.example.com" },
        { "KickassTorents", "kickass.example.com" },
        { "FreeFilms", "freefilms.example.com" },
    };

    /** site, title, info hash, category, size, added, seeders, leechers */
    static final Object[][] TORRENTS = {
        { "KickassTorents", "Debian 12 netinst amd64 ISO", "76dcd33b63e2914d3208d7aac4676f46c0105520", "Software", "631.0 MiB", "2023-06-10", 812L, 40L },
        { "KickassTorents", "Ubuntu 24.04 desktop amd64 ISO", "c71011ac15dba867b0290e3aec3b4df330d849e2", "Software", "5.7 GiB", "2024-04-25", 2301L, 188L },
        { "KickassTorents", "Night of the Living Dead 1968", "ad05b4ebaaddba5b455a1880335a4c73cd84da27", "Movies", "1.4 GiB", "2019-10-31", 95L, 12L },
        { "KickassTorents", "Classical Piano Collection FLAC", "88108b8c4d2d5544d2bb6aacd4ed7d1f9b4bb37f", "Music", "820.5 MiB", "2021-02-14", 57L, 3L },
        { "OpenDistros", "Debian 12 DVD amd64 ISO", "b13b15359e0b958fae9753919a0fff85e7c95755", "Software", "3.7 GiB", "2023-06-10", 402L, 25L },
        { "OpenDistros", "Fedora 40 Workstation x86_64 ISO", "6675748b94f4f95be568839a4d6ae073f76a28a6", "Software", "2.2 GiB", "2024-04-23", 530L, 61L },
        { "OpenDistros", "Ubuntu 24.04 server arm64 ISO", "4a24a6183dd0bb3eb6d716fe5b0120ae37c0efa7", "Software", "2.5 GiB", "2024-04-25", 610L, 44L },
        { "FreeFilms", "Nosferatu 1922 restored", "3eae7b298273d35519da39f9336b668eb6c40563", "Movies", "980.2 MiB", "2020-01-15", 143L, 9L },
        { "FreeFilms", "Night of the Living Dead 1968 HD", "e4c988eb6429f0552b4053df3c012239fda4c93d", "Movies", "2.1 GiB", "2022-10-30", 77L, 6L },
        { "FreeFilms", "Big Buck Bunny 1080p", "638afabb8cfdf163971481b1f3810bc2d41998b1", "Movies", "355.9 MiB", "2008-05-30", 1204L, 17L },
    };
}

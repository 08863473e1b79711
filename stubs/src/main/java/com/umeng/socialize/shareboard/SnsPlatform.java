/* Stand-in for Umeng share-core 7.x (not served): a platform entry of the share board. */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}

/* Stand-in for Umeng share's SnsPlatform: a share board button, known by its keyword; written from this project's callers. */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
	public String mKeyword;
}

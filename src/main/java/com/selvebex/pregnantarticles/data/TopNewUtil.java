/*
 * Builds a fixed list of two tool entries, each with its id and a duration, and keeps the list in
 * a static field that any caller can replace.
 */
package com.selvebex.pregnantarticles.data;

import com.selvebex.pregnantarticles.util.Constants;
import com.selvebex.pregnantarticles.util.Tools;

import java.util.ArrayList;

public class TopNewUtil {
	int id;
	long timeDuration;
	Tools tools;

	private static ArrayList<TopNewUtil> topNewUtils;
	
	/**
	 * 999 days in milliseconds: 999 × 86,400,000 = 86,313,600,000.
	 */
	private static final long DURATION_999DAY = 86313600000L;
	
	/**
	 * Builds a new list on every call and stores it in the static field, so each call replaces
	 * anything set through setTopUtil.
	 */
	public static ArrayList<TopNewUtil> getTopUtil(){
		topNewUtils = new ArrayList<TopNewUtil>();
		topNewUtils.add(new TopNewUtil(Constants.TOOLS_YUNMATUCAO.getId(), DURATION_999DAY, Constants.TOOLS_YUNMATUCAO));
		topNewUtils.add(new TopNewUtil(Constants.TOOLS_YUNMAKANKAN.getId(), DURATION_999DAY, Constants.TOOLS_YUNMAKANKAN));
		return topNewUtils;
	}
	
	public static void setTopUtil(ArrayList<TopNewUtil> utils){
		topNewUtils = utils;
	}
	
	public TopNewUtil(){
		
	}
	
	public TopNewUtil(int id, long timeDuration, Tools tools){
		this.id = id;
		this.timeDuration = timeDuration;
		this.tools = tools;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public long getTimeDuration() {
		return timeDuration;
	}
	public void setTimeDuration(long timeDuration) {
		this.timeDuration = timeDuration;
	}
	public Tools getTools() {
		return tools;
	}
	public void setTools(Tools tools) {
		this.tools = tools;
	}
	
}

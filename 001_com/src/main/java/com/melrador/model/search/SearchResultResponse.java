/*
 * Response grouping search results into three independent lists: suit, single and room. Each
 * setter stores the given list reference and the getter returns that same instance, so the caller
 * and this object share one list.
 */
package com.melrador.model.search;

import java.util.List;

public class SearchResultResponse
{
  
    private List<SearchResult> suitList;
    
    private List<SearchResult> singleList;
    
    private List<SearchResult> roomList;

    public List<SearchResult> getSuitList() {
		return suitList;
	}

	public void setSuitList(List<SearchResult> suitList) {
		this.suitList = suitList;
	}

	public List<SearchResult> getSingleList() {
		return singleList;
	}

	public void setSingleList(List<SearchResult> singleList) {
		this.singleList = singleList;
	}

	public List<SearchResult> getRoomList() {
		return roomList;
	}

	public void setRoomList(List<SearchResult> roomList) {
		this.roomList = roomList;
	}

}

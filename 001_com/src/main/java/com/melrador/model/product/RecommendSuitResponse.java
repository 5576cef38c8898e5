/*
 * Response holding two separate lists of search results, sameHouse and guessYouLike; each setter
 * keeps the given list reference and the getter returns it, so either list can be null.
 */
package com.melrador.model.product;

import com.melrador.model.search.SearchResult;

import java.util.List;

public class RecommendSuitResponse {
	private List<SearchResult> sameHouse;
	private List<SearchResult> guessYouLike;
	
	
	public List<SearchResult> getSameHouse() {
		return sameHouse;
	}
	public void setSameHouse(List<SearchResult> sameHouse) {
		this.sameHouse = sameHouse;
	}
	public List<SearchResult> getGuessYouLike() {
		return guessYouLike;
	}
	public void setGuessYouLike(List<SearchResult> guessYouLike) {
		this.guessYouLike = guessYouLike;
	}
	
	
	
	
}

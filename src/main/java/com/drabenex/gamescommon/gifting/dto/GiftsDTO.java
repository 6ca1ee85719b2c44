/*
 * Groups two arrays, gifts and asks, of the inner Gift type, which holds an id, read state, sender
 * and items; only a Gift's state has a setter.
 */
package com.drabenex.gamescommon.gifting.dto;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import java.io.Serializable;

public class GiftsDTO implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public enum GiftState
	{
		READ, UNREAD;
	}
	
	/**
	 * As a non-static inner class, each Gift keeps a reference to its enclosing GiftsDTO, which
	 * Java serialization writes along with it.
	 */
	public class Gift implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private long id;
		private GiftState state;
		private UserDTO sender;
		private GiftItemDTO items[];
	
		public long getId()
		{
			return id;
		}
		
		public GiftState getState() 
		{
			return state;
		}
		
		public void setState(GiftState state) 
		{
			this.state = state;
		}
		
		public UserDTO getSender() 
		{
			return sender;
		}
		
		public GiftItemDTO[] getItems() 
		{
			return items;
		}
	
	}
	private Gift[] gifts;
	private Gift[] asks;
	
	public Gift[] getGifts() 
	{
		return gifts;
	}
	
	public Gift[] getAsks() 
	{
		return asks;
	}
	
}

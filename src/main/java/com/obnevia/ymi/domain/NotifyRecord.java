/*
 * Plain mutable holder for one notification's type, title, content, count and status.
 */
package com.obnevia.ymi.domain;

/**
 * 通知记录
 */
public class NotifyRecord {

	public int type;

	public String title;
	public String content;
	public int count;

	public int status;

}

/*
 * Caches the comments and likes attached to each StateInfo post, keyed by the post's pid, its
 * getStateStoreId value and a person flag. The methods' own numbering gives the usual order:
 * delete the old rows for each post, insert the fresh ones, then query them back into each post's
 * comment and thumb arrays.
 */
package com.jaldania.lyygbuyer.im.manager;

import com.jaldania.lyygbuyer.im.bean.OptComment;
import com.jaldania.lyygbuyer.im.bean.StateInfo;
import com.jaldania.lyygbuyer.im.dao.CommentDao;

import java.util.ArrayList;

/**
 * 评论（stateinfo使用）
 *
 */
public class CommentManager {

	//2.添加评论和点赞，在该状态对象中分开放
	public static long insertIntoCommentTable(ArrayList<StateInfo> moreArrays) {
		
		long t = -1;
		for (int i = 0; i < moreArrays.size(); i++) {
			ArrayList<OptComment> comments = moreArrays.get(i).getmOptComment();
			ArrayList<OptComment> thumb = moreArrays.get(i).getmOptThumb();
			boolean pStatus = moreArrays.get(i).isPersonState();
			for (int j = 0; j < comments.size(); j++) {
				OptComment comment = comments.get(j);
				// Each comment and thumb takes its post's isPersonState flag before insert. The
				// return is the last insert's result, or -1 if nothing was inserted.
				comment.setPersonComment(pStatus);
				t =  CommentDao.insertIntoCommentTable(comment);
			}
			for (int z = 0; z < thumb.size(); z++) {
				OptComment thum = thumb.get(z);
				thum.setPersonComment(pStatus);
				t = CommentDao.insertIntoCommentTable(thum);
			}
		}
		return t;
	}

	//1.删除某该人员所有朋友圈评论和点赞
	public static int deleteAllCommentByPid(ArrayList<StateInfo> moreArays) {

		int rs = 0;
		for (int i = 0; i < moreArays.size(); i++) {
			StateInfo stateInfo = moreArays.get(i);
			// isPersonState true maps to "0" and false to "1", the same mapping
			// queryAllCommentByPid uses; the returned sum counts deleted rows across all posts.
			String person = stateInfo.isPersonState() ? "0" : "1";
			int pid = stateInfo.getPid();
			String userId = stateInfo.getStateStoreId();
			int result = CommentDao.deleteAllCommentByPid(pid, userId,person);
			rs += result;
		}
		return rs;
	}

	//3.分别查询出每条状态的评论/点赞列表
	public static ArrayList<StateInfo>queryAllCommentByPid(ArrayList<StateInfo> moreArrays) {

		for (int i = 0; i < moreArrays.size(); i++) {
			StateInfo state = moreArrays.get(i);
			int pid = state.getPid();
			String userId = state.getStateStoreId();
			String person = state.isPersonState() ? "0" : "1";

			ArrayList<OptComment> comment_thumb = CommentDao.queryAllCommentByPid(pid, userId,person);
			for (int j = 0; j < comment_thumb.size(); j++) {
				OptComment opt = comment_thumb.get(j);
				// Rows are appended to the post's existing arrays rather than replacing them. Type
				// 1 is a comment, and every other type goes to the thumb array.
				if (opt.getType() == 1) {// 表示为评论
					state.addItemsToCommentArray(opt);
				} else
					state.addItemsToThumbArray(opt);
			}
		}
		return moreArrays;
	}
}

/*
 * Sends follow, unfollow and relationship requests and passes the outcome to the FollowView. Each
 * request type has its own lazily created servant, reused across calls until onDestroy cancels and
 * drops all three. Callbacks do nothing once mDestroy is set. Follow and unfollow report every
 * outcome as true or false. The relationship lookup reports only the first relationship and makes
 * no view call on empty data or failure.
 */
package com.calbedor.plugin.live.core.presenter;

import android.content.Context;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.view.FollowView;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.RelationshipModel;
import com.calbedor.plugin.live.servant.FollowServant;
import com.calbedor.plugin.live.servant.RelationshipsServant;
import com.calbedor.plugin.live.servant.UnFollowServant;

import java.util.List;

public class FollowPresenter implements BasePresenter {

    private Context mContext;
    private FollowView mFollowView;
    /**
     * Set once by onDestroy; every callback checks it before touching the view.
     */
    private boolean  mDestroy = false;
    private FollowServant mFollowServant;
    private UnFollowServant mUnFollowServant;
    private RelationshipsServant mRelationshipServant;

    public FollowPresenter(Context context,FollowView followView){
        this.mContext = context;
        this.mFollowView = followView;
    }

    public void followUser(int userid,int otheruserid){
        // Built on the first call and reused by later follow requests until cancelAllRequest drops
        // it.
        if (mFollowServant == null){
            mFollowServant = new FollowServant();
        }
        mFollowServant.follow(userid, otheruserid, new ResponseListener<NetModel<Integer>>() {
            @Override
            public void onReceiveData(NetModel<Integer> model, EDataFrom dataFrom, Object tag) {
                if (mDestroy)return;
                // A result of 1 or 3 counts as a successful follow. Any other value, or a null
                // model, reports follow(false); for example, a result of 2 ends up in the else
                // branch.
                if (model != null && (model.getResult() == 1 || model.getResult() == 3)) {
                    //请求成功
                    if (mFollowView != null) {
                        mFollowView.follow(true);
                    }
                } else {
                    if (mFollowView != null) {
                        mFollowView.follow(false);
                    }
                }
            }

            @Override
            public void onFailure(AHError error,Object tag) {
                // A network failure also reports follow(false), after the base listener's
                // handling.
                super.onFailure(error,tag);
                if (!mDestroy && mFollowView != null) {
                    mFollowView.follow(false);
                }
            }
        });
    }

    public void unFollowUser(int otheruserid){
        if (mUnFollowServant == null){
            mUnFollowServant = new UnFollowServant();
        }
        // Only the target id is sent; unlike followUser, no acting user id is passed.
        mUnFollowServant.unFollow(otheruserid, new ResponseListener<NetModel<Boolean>>() {
            @Override
            public void onReceiveData(NetModel<Boolean> model, EDataFrom dataFrom, Object tag) {
                if (mDestroy)return;
                // Only a true result counts as success; a null result
                // counts as failure.
                if (model != null  && Boolean.TRUE.equals(model.getResult())) {
                    if (mFollowView != null) {
                        //取消关注成功
                        mFollowView.unFollow(true);
                    }
                } else {
                    if (mFollowView != null) {
                        mFollowView.unFollow(false);
                    }
                }
            }

            @Override
            public void onFailure(AHError error,Object tag) {
                super.onFailure(error,tag);
                // A failure maps to unFollow(false), the same as a non-true result.
                if (!mDestroy && mFollowView != null) {
                    mFollowView.unFollow(false);
                }
            }
        });
    }

    public void getRelationships(int userid,int otheruserid){
        if (mRelationshipServant == null){
            mRelationshipServant = new RelationshipsServant();
        }
        mRelationshipServant.getRelationship(userid, otheruserid, new ResponseListener<NetModel<List<RelationshipModel>>>() {
            @Override
            public void onReceiveData(NetModel<List<RelationshipModel>> netModel, EDataFrom dataFrom, Object tag) {
                // A null model or null list ends the callback without notifying the view.
                if (mDestroy || netModel == null || netModel.getResult() == null)return;
                List<RelationshipModel> relationshipModellist = netModel.getResult();
                // Only the first relationship in the list reaches the view; an empty list is
                // ignored.
                if (relationshipModellist != null && relationshipModellist.size() > 0) {
                    if (mFollowView != null) {
                        mFollowView.relationship(relationshipModellist.get(0));
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                // The view gets no call when the lookup fails.
                if (mDestroy)return;
            }
        });
    }

    /**
     * Each servant is cancelled and nulled, so any request made after this builds a new servant.
     */
    private void cancelAllRequest() {
        if (mFollowServant != null) {
            mFollowServant.cancel();
            mFollowServant = null;
        }

        if (mRelationshipServant != null) {
            mRelationshipServant.cancel();
            mRelationshipServant = null;
        }

        if (mUnFollowServant != null) {
            mUnFollowServant.cancel();
            mUnFollowServant = null;
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set first and the requests are cancelled second, so a response that still
        // arrives is ignored.
        mDestroy = true;
        cancelAllRequest();
    }
}

/*
 * Browses the SDK's organisation tree as a stack of full-screen lists that slide in from the right
 * and back out. OrgRootTask fetches the root node and hands it to orgListTask, whose loaded child
 * list toChild pushes as the first level; tapping an organisation node loads and pushes its
 * children, and Back pops a level through toFather. viewbags holds one ViewBag per level, with
 * count tracking its size and isRun blocking overlapping slides. With MODE 1 tapped members are
 * toggled into selectNodes for onClickToKaiHui to start a meeting with; otherwise a member opens
 * ContactsInfoActivity.
 */
package com.mg.djy.activity.video;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mg.djy.MyApplication;
import com.mg.djy.R;
import com.mg.djy.activity.BaseActivity;
import com.mg.djy.adapter.RecyclerAdapter;
import com.mg.djy.adapter.RecyclerViewHolder;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.sdk.LanvilioApi;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity implements View.OnClickListener{

    private List<ViewBag> viewbags = new ArrayList<ViewBag>();
    private OrgRootTask orgRootTask;
    private OrgListTask orgListTask;
    private RelativeLayout root_view;
    /**
     * Number of levels on the stack, kept equal to viewbags.size(), so count - 1 indexes the top
     * level.
     */
    private int count = 0;
    /**
     * Set while a level slides in or out, so a second push or pop is ignored until the slide ends.
     */
    private boolean isRun = false; 
    
    /**
     * 1 makes a tapped member toggle a selection instead of opening its details; read from the
     * MODE extra, defaulting to 0.
     */
    private int mode ;
    
    //当mode=1时使用
    private View mode_view;
    /**
     * Members picked in select mode, in tap order; every level's adapter reads it to tick
     * checkboxes.
     */
    private List<OrgNode> selectNodes = new ArrayList<OrgNode>();
    private TextView select_count;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_contacts);
    	
    	root_view = (RelativeLayout) findViewById(R.id.video_contact_layout);
    	mode_view = findViewById(R.id.select_mode_view);
    	select_count = (TextView)findViewById(R.id.select_count);
    	
    	// orgListTask is built here because the root task's completion executes this very
    	// instance; later loads each get a fresh task, since an AsyncTask can run only once.
    	orgRootTask = new OrgRootTask();
        orgListTask = new OrgListTask();
        orgRootTask.execute();
        
    	mode = getIntent().getIntExtra("MODE", 0);
    	
    	if(mode == 1){
    		mode_view.setVisibility(View.VISIBLE);
    	}else{
    		mode_view.setVisibility(View.GONE);
    	}
    }
    
    @Override
    public void onClick(View v) {
    	// The node is read from the tapped view's tag; views without one are ignored.
    	OrgNode node = (OrgNode) v.getTag();
    	
    	if(node != null){
    		// Type 1 marks an organisation node: its children are fetched in the background and
    		// pushed as a new level.
    		if(node.getType() == 1){
    			orgListTask = new OrgListTask();
    			orgListTask.execute(node);
    		}else{
    			if(mode == 1){
    				// A tap toggles the member: the first adds it, a second removes it, so three
    				// taps leave it selected. Only the top level's adapter is refreshed, as that
    				// list is the one on screen.
    				if(selectNodes.contains(node)){
    					selectNodes.remove(node);
    				}else{
    					selectNodes.add(node);
    				}
    				viewbags.get(count - 1).adapter.notifyDataSetChanged();
    				select_count.setText("已选成员:" + selectNodes.size());
    			}
    			else{
    				Intent intent = new Intent(this , ContactsInfoActivity.class);
    				intent.putExtra("NUMBER", node.getData().getNumber());
    				intent.putExtra("NAME", node.getData().getName());
    				startActivity(intent);
    			}
    		}
    	}
    }
    
    /**
     * Pushes a list as the new top level. A list arriving during a slide is dropped, because isRun
     * is checked before anything is added. With animation the new list moves from SCREEN_WIDTH to
     * 0 while the level below moves from 0 to -SCREEN_WIDTH, both over 500 ms, and isRun clears
     * only when the new list's slide ends.
     */
    private void toChild(List<OrgNode> lists , boolean animation){
    	if(isRun){
    		return;
    	}
    	isRun = true;
    	count++;
    	final ViewBag bag = new ViewBag(this, lists);
    	viewbags.add(bag);
        // Added last, so it draws above the lower levels, which its white background hides.
        root_view.addView(bag.recyclerView);
        
        if(animation){
        	 ObjectAnimator animator = ObjectAnimator.ofFloat(bag.recyclerView, "translationX", MyApplication.SCREEN_WIDTH,0F);
        	 if(viewbags.size() > 1){
        		 ObjectAnimator animator2 = ObjectAnimator.ofFloat(viewbags.get(viewbags.size() - 2).recyclerView, "translationX", 0,-MyApplication.SCREEN_WIDTH);
        		 animator2.setDuration(500);
        		 animator2.start();
        	 }
        	 animator.setDuration(500);
        	 animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					isRun = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
        	 animator.start();
        }else{
        	isRun = false;
        }
    }
    
    /**
     * Pops the top level. It does nothing at the root (count <= 1) or while a level slides. The view
     * and list entry stay until the 500 ms slide-out ends, so count keeps its old value meanwhile.
     */
    private void toFather(boolean animation){
    	// A Back press during a slide is swallowed here, since onKeyDown still returns true.
    	if(count <= 1 || isRun){
    		return;
    	}
    	final ViewBag topBag = viewbags.get(count - 1);
    	
    	if(animation){
    		ObjectAnimator animator = ObjectAnimator.ofFloat(topBag.recyclerView, "translationX", 0F,MyApplication.SCREEN_WIDTH);
       	 	animator.setDuration(500);
    		if(viewbags.size() >= 2){
    			 ObjectAnimator animator2 = ObjectAnimator.ofFloat(viewbags.get(viewbags.size() - 2).recyclerView, "translationX", -MyApplication.SCREEN_WIDTH,0);
    			 animator2.setDuration(500);
    			 animator2.start();
    		}
    		animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					isRun = true;
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// count is decremented only after the removal, so count - 1 still indexes the
					// leaving level.
					root_view.removeView(topBag.recyclerView);
		    		viewbags.remove(count - 1);
		    		count--;
		    		isRun = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
    		animator.start();
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// Back pops a level while more than one is shown; at the root it falls through to the
    		// default handling.
    		if(viewbags.size() > 1){
    			toFather(true);
    			return true;
    		}
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * One level of the stack: a RecyclerView filling root_view and an adapter over that level's
     * nodes.
     */
    private class ViewBag {
    	public RecyclerView recyclerView;
        public RecyclerAdapter<OrgNode> adapter;
        private List<OrgNode> datas;
        private Context context;
        
        public ViewBag(Context context , List<OrgNode> datas){
        	this.context = context;
        	this.datas = datas;
        	recyclerView = new RecyclerView(context);
        	recyclerView.setBackgroundColor(Color.WHITE);
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT);
        	recyclerView.setLayoutParams(params);
        	// View type 0 shows an organisation as name plus child count, so a node named Sales
        	// with count 12 reads Sales(12). View type 1 shows a member's name and number; in
        	// select mode its checkbox is first reset to unchecked and then ticked if the node is
        	// in selectNodes, because rows are recycled and would otherwise keep an old tick.
        	adapter = new RecyclerAdapter<OrgNode>(this.datas, R.layout.item_contacts_org , R.layout.item_contacts_child){
                @Override
                public void onBind(RecyclerViewHolder holder, int position, OrgNode item , int type) {
                  if(type == 0){
                	  holder.setText(R.id.name, item.getName() + "(" + item.getData().getCount() + ")");
                  }
                  if(type == 1){
                	  AppCompatCheckBox checkBox = (AppCompatCheckBox)holder.getView(R.id.checkBox);
                	  holder.setText(R.id.name, item.getName());
                	  holder.setText(R.id.callnumber, item.getData().getNumber());
                	  if(mode == 1){
                		  checkBox.setVisibility(View.VISIBLE);
                		  checkBox.setChecked(false);
                		  if(selectNodes.contains(item)){
                			  checkBox.setChecked(true);
                		  }
                	  }else{
                		  checkBox.setVisibility(View.GONE);
                	  }
                  }
                  holder.setOnClickListener(R.id.view_root, item, ContactsActivity.this);
                }

                @Override
                public int getItemViewType(int position) {
                    // Organisation nodes (type 1) map to view type 0 and every other node to view
                    // type 1.
                    return datas.get(position).getType() == 1 ? 0 : 1;
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }
    }
    
	
    //获取根视图线程
    private class OrgRootTask extends AsyncTask<Void, Void, OrgNode> {

        @Override
        protected OrgNode doInBackground(Void... params) {
            return LanvilioApi.instance().getOrgRoot(true);
        }

        /**
         * Runs on the main thread once the root is known; starting the list task here is how the
         * first level gets loaded.
         */
        @Override
        protected void onPostExecute(OrgNode orgNode) {
        	orgListTask.execute(orgNode);
        }
    }
    
  //获取子视图线程
    private class OrgListTask extends AsyncTask< OrgNode, Void, List<OrgNode>> {

        @Override
        protected List<OrgNode> doInBackground(OrgNode... params) {
            return LanvilioApi.instance().getOrgChildNode(true, params[0].getNodeId());
        }

        @Override
        protected void onPostExecute(List<OrgNode> lists) {
        	toChild(lists ,true);
        }
    }

	/**
	 * Starts a meeting with the selected members in tap order, passing an empty list if none were
	 * picked, and closes the screen.
	 */
	public void onClickToKaiHui(View view){
		ArrayList<Contact> callList = new ArrayList<Contact>();
		for (OrgNode node : selectNodes) {
			callList.add(node);
		}
		
		LanvilioApi.instance().meetNow(this, callList);
		finish();
	}
}

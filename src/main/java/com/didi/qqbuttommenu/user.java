/*
 * Builds the account tab as a list whose rows depend on the static login flag on myApp.
 * MakeUserMenu refills mList and the adapter renders it; every change of login state rebuilds the
 * list and then calls notifyDataSetChanged. Row clicks dispatch on each item's Tag, so rows can
 * appear or vanish without breaking the mapping. Tag 1 opens MipcaActivityCapture for a result,
 * which is shown as a toast, and handler message 99 deletes the saved login file and clears the
 * stored credentials.
 */
package com.didi.qqbuttommenu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class user extends TabPages {
	  myApp MyApp;
	  userAdapter mAdapter;
	  private ListView lv;
	  private ArrayList<ListItem> mList;
	  private static final int SCANNING_REQUEST_CODE = 1;

	  /**
	   * Created as a field while the activity is built on the main thread, so handleMessage runs
	   * on that thread and may touch the list and adapter.
	   */
	  Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	      switch (msg.what) {
	      case 99:
	        if (deleteFile("userinfo.txt")) {
	          System.out.println("\u5220\u9664\u6210\u529f");
	        } else {
	          System.out.println("\u6587\u4ef6\u5220\u9664\u5931\u8d25\uff01");
	        }
	        myApp.Logined = false;
	        myApp.UserName = "";
	        myApp.UserPass = "";
	        // The list is rebuilt before notifying so the adapter sees the logged-out rows; this
	        // needs onCreate to have run first, since mAdapter is set there.
	        MakeUserMenu();
	        mAdapter.notifyDataSetChanged();
	        break;
	      default:
	        break;
	      }
	    }
	  };

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.user);
	    MyApp = (myApp) this.getApplicationContext();
	    // mList must exist before MakeUserMenu, which clears and refills it, and before the
	    // adapter, whose count reads it.
	    mList = new ArrayList<user.ListItem>();
	    MakeUserMenu();
	    mAdapter = new userAdapter(this);
	    lv = (ListView) findViewById(R.id.userMenuList);
	    lv.setAdapter(mAdapter);
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      @Override
	      public void onItemClick(AdapterView<?> parent, View view, int position,
	          long id) {
	        // Dispatch is by Tag, not position: logged out, positions 0 to 3 hold tags 0, 1, 2 and
	        // 6; logged in, positions 0 to 6 hold tags 0, 1, 2, 3, 5, 6 and 7. Tags 5 and 6 fall
	        // through to default and are only printed.
	        switch (mList.get(position).Tag) {
	        case 0:
	          break;
	        case 1:
	          Intent intent = new Intent();
	          intent.setClass(user.this, MipcaActivityCapture.class);
	          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	          startActivityForResult(intent, SCANNING_REQUEST_CODE);
	          break;
	        case 2:
	          break;
	        case 3:
	          break;
	        case 7:/* 退出登录 */
	          // Only the flag is cleared here; unlike handler message 99, the user name, password
	          // and saved file stay as they are.
	          myApp.Logined = false;
	          MakeUserMenu();
	          mAdapter.notifyDataSetChanged();
	          break;
	        default:
	          System.out.println("" + mList.get(position).Tag);
	          break;
	        }
	      }
	    });
	  }

	  /**
	   * Rebuilds mList from scratch on each call, so repeated calls never duplicate rows. The
	   * header (type 0) comes first, then default rows (type 1), with the logout row as type 2;
	   * setLine(true) makes a row show its line image.
	   */
	  public void MakeUserMenu() {
	    Resources res = getResources();
	    mList.clear();
	    ListItem item = new ListItem();
	    item.setImage(res.getDrawable(R.drawable.ico_cnleft_camera));
	    item.setTitle(myApp.UserName);
	    item.setType(0);
	    item.Tag = 0;
	    item.setLine(true);
	    mList.add(item);
	    item = new ListItem();
	    item.setImage(res.getDrawable(R.drawable.ico_cnleft_collect));
	    item.setTitle("二维码");
	    item.Tag = 1;
	    mList.add(item);
	    item = new ListItem();
	    item.setImage(res.getDrawable(R.drawable.ico_cnleft_coterie));
	    item.setTitle("项目三");
	    item.Tag = 2;
	    item.setLine(true);
	    mList.add(item);
	    // Two groups depend on login, the profile rows here and the logout row at the end, which
	    // gives 4 rows when logged out and 7 when logged in.
	    if (myApp.Logined) {
	      item = new ListItem();
	      item.setImage(res.getDrawable(R.drawable.ico_cnleft_friend));
	      item.setTitle("基础信息");
	      item.Tag = 3;
	      mList.add(item);
	      item = new ListItem();
	      item.setImage(res.getDrawable(R.drawable.ico_cnleft_list));
	      item.setTitle("实名认证");
	      item.Tag = 5;
	      item.setLine(true);
	      mList.add(item);
	    }
	    item = new ListItem();
	    item.setImage(res.getDrawable(R.drawable.ico_cnleft_setting));
	    item.setTitle("系统设置");
	    item.Tag = 6;
	    item.setLine(true);
	    mList.add(item);
	    if (myApp.Logined) {
	      item = new ListItem();
	      item.setImage(res.getDrawable(R.drawable.ico_cnleft_setting));
	      item.setType(2);
	      item.setTitle("退出登陆");
	      item.Tag = 7;
	      mList.add(item);
	    }
	  }

	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	    case SCANNING_REQUEST_CODE:
	      if (resultCode == RESULT_OK) {
	        // With RESULT_OK the scanner is expected to return an Intent whose extras hold the
	        // scanned text under the key result.
	        Bundle bundle = data.getExtras();
	        // 显示扫描到的内容
	        Toast.makeText(user.this, bundle.getString("result"),
	            Toast.LENGTH_LONG).show();
	      }
	      break;
	    }
	  }

	  /**
	   * Plain row model with defaults of type 1, no line and Tag -1; a Tag of -1 would send a
	   * click to the default branch.
	   */
	  class ListItem {
	    private Drawable image;
	    private String title;
	    private Boolean isLine = false;
	    private int Type = 1;
	    public int Tag = -1;

	    public Drawable getImage() {
	      return image;
	    }

	    public void setImage(Drawable image) {
	      this.image = image;
	    }

	    public String getTitle() {
	      return title;
	    }

	    public void setTitle(String title) {
	      this.title = title;
	    }

	    public Boolean getLine() {
	      return isLine;
	    }

	    public void setLine(Boolean line) {
	      this.isLine = line;
	    }

	    public int getType() {
	      return Type;
	    }

	    public void setType(int iType) {
	      this.Type = iType;
	    }
	  }

	  private class userAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;

	    public userAdapter(Context context) {
	      this.mInflater = LayoutInflater.from(context);
	    }

	    @Override
	    public int getCount() {
	      return mList.size();
	    }

	    @Override
	    public Object getItem(int position) {
	      return null;
	    }

	    @Override
	    public long getItemId(int position) {
	      return 0;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	      // A fresh layout is inflated on every call, chosen by the row's type. All three layouts
	      // must contain itemline and itemname, which are used below without null checks, while
	      // itemimg may be absent.
	      switch (mList.get(position).getType()) {
	      case 0:
	        convertView = mInflater.inflate(R.layout.listitemex, null);
	        RelativeLayout item_0_0 = (RelativeLayout) convertView
	            .findViewById(R.id.item_0_0);
	        LinearLayout item_0_1 = (LinearLayout) convertView
	            .findViewById(R.id.item_0_1);
	        if (myApp.Logined) {
	          item_0_0.setVisibility(View.VISIBLE);
	          item_0_1.setVisibility(View.GONE);
	        } else {
	          item_0_0.setVisibility(View.GONE);
	          item_0_1.setVisibility(View.VISIBLE);
	        }
	        item_0_1.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	            // Tapping the logged-out panel only sets the flag and rebuilds the menu, after
	            // which the header shows item_0_0 and the profile and logout rows appear.
	            myApp.Logined = true;
	            MakeUserMenu();
	            mAdapter.notifyDataSetChanged();
	          }
	        });
	        break;
	      case 1:
	        convertView = mInflater.inflate(R.layout.listitem, null);
	        break;
	      case 2:
	        convertView = mInflater.inflate(R.layout.listitem3, null);
	        break;
	      }
	      ImageView img = (ImageView) convertView.findViewById(R.id.itemline);
	      img.setVisibility(mList.get(position).getLine() ? View.VISIBLE
	          : View.GONE);
	      ImageView icon = (ImageView) convertView.findViewById(R.id.itemimg);
	      if (icon != null)
	        icon.setImageDrawable(mList.get(position).getImage());
	      TextView itemname = (TextView) convertView.findViewById(R.id.itemname);
	      itemname.setText(mList.get(position).getTitle());
	      return convertView;
	    }

	  }
}

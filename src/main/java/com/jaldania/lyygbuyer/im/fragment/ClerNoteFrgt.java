package com.jaldania.lyygbuyer.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.ClerFrgtAdapter;
import com.jaldania.lyygbuyer.im.bean.ClerFrgtBean;
import com.jaldania.lyygbuyer.im.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One page of the note grid. The page index from newInstance selects up to eight entries of
 * note_data.
 */
public class ClerNoteFrgt extends BaseFragment implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.frgt_note_gridview)
    private MyGridView gridView;

    private static final String BUNDLE_TITLE = "title";
    private Activity activity;
    private ArrayList<ClerFrgtBean> frgtBeen = new ArrayList<>();
    private ClerFrgtAdapter adapter;

    public ClerNoteFrgt() {

    }

    @Override
    public void onAttach(Activity activity) {
        // Fails at attach time so the DataCallBack cast in onItemClick cannot fail later.
        if (!(activity instanceof DataCallBack)) {
            throw new IllegalStateException("fragment所在的Activity必须实现Callbacks接口");
        }
        super.onAttach(activity);
    }

    /**
     * s is the zero-based page index, stored under the "title" key.
     */
    public static ClerNoteFrgt newInstance(int s) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_TITLE, s);
        ClerNoteFrgt fragment = new ClerNoteFrgt();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgt_clernote, container, false);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        Bundle bundle = this.getArguments();
        activity = getActivity();
        int mIndex = bundle.getInt(BUNDLE_TITLE);
        adapter = new ClerFrgtAdapter(activity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        initDate(mIndex);

    }

    private void initDate(int mIndex) {
        // Cleared first so creating the view again does not duplicate entries in frgtBeen.
        frgtBeen.clear();
        List<String> strings = Arrays.asList(getActivity().getResources().getStringArray(R.array.note_data));
        // Eight items per page, with the end clamped to the array size: 19 entries on page 2 gives
        // indices 16 to 19, so three items. mIndex * 8 must not exceed the array length, or
        // subList throws.
        List<String> strings1 = strings.subList(mIndex * 8, (mIndex + 1) * 8 >= strings.size() ? strings.size() : (mIndex + 1) * 8);
        for (int i = 0; i < strings1.size(); i++) {
            setImageResources(strings1.get(i));
        }
        adapter.addDate(frgtBeen);
    }

    private void setImageResources(String s) {
        ClerFrgtBean bean = new ClerFrgtBean();
        bean.setName(s);
        // The icon is chosen by display label, so these cases must match the note_data text
        // exactly. Unknown labels get the word icon.
        switch (s) {
            case "文字":
                bean.setUrl(R.mipmap.icon_note_word);
                break;
            case "图片":
                bean.setUrl(R.mipmap.icon_note_photo);
                break;
            case "语音":
                bean.setUrl(R.mipmap.icon_note_audio);
                break;
            case "商品":
                bean.setUrl(R.mipmap.icon_note_product);
                break;
            case "店铺":
                bean.setUrl(R.mipmap.icon_note_mall);
                break;
            case "广告":
                bean.setUrl(R.mipmap.icon_note_ad);
                break;
            case "视频":
                bean.setUrl(R.mipmap.icon_note_movie);
                break;
            case "表单":
                bean.setUrl(R.mipmap.icon_note_table);
                break;
            default:
                bean.setUrl(R.mipmap.icon_note_word);
                break;
        }
        frgtBeen.add(bean);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes frgtBeen, which holds only this page, so it is relative to the page,
        // not to note_data.
        DataCallBack callBack = (DataCallBack) getActivity();
        callBack.onClickListener(frgtBeen.get(position).getName(), position);
    }

    public interface DataCallBack {
        void onClickListener(String uuid, int poition);
    }
}

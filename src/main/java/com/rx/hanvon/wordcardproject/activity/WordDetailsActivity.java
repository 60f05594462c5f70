/*
 * Shows the details of one word passed in by intent. The return icon closes the page, the title
 * comes from the "name" extra, and seven text views are filled from the serialized word bean in
 * the "bean" extra.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.CommonWordListBean;

/**
 * Shows one word: extras "name" (the book's name, the title) and "bean"
 * (CommonWordListBean.DataBean.WordListBean, whose getters decode the fields).
 */
public class WordDetailsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_word_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Views are looked up with findViewById instead of bound fields. This works because
        // BaseActivity sets the layout before it calls initView.
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));

        // The "bean" extra must be present and of this type. A missing extra gives null and the
        // first getter throws, and another type fails the cast. A missing "name" extra only leaves
        // the title empty.
        CommonWordListBean.DataBean.WordListBean bean =
                (CommonWordListBean.DataBean.WordListBean) getIntent().getSerializableExtra("bean");
        ((TextView) findViewById(R.id.tv_word_name)).setText(bean.getWord());
        ((TextView) findViewById(R.id.tv_english)).setText("英" + bean.getPronunciationUK());
        ((TextView) findViewById(R.id.tv_american)).setText("美" + bean.getPronunciationAE());
        ((TextView) findViewById(R.id.tv_word_definitions)).setText(bean.getExplain());
        ((TextView) findViewById(R.id.tv_sentence)).setText(bean.getSentence());
        ((TextView) findViewById(R.id.tv_similar_words)).setText(bean.getSimilarWords());
        ((TextView) findViewById(R.id.tv_antonym_words)).setText(bean.getAntonymWords());
    }
}

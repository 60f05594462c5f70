/*
 * Fills the text box from the launch extras, then on confirm turns its text into a word list and
 * stores it with ImportWordListBean.setInstance before leaving. The words therefore travel through
 * that shared instance, not the Intent, on both the back path and the forward path.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.ImageWordListBean;
import com.rx.hanvon.wordcardproject.bean.ImportWordListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Words to import into a book, one per line: typed (type "1") or the recognised ones from "bean"
 * (ImageWordListBean, type "2"). On confirm they go into ImportWordListBean's shared instance, then
 * either back to ImportWordListActivity ("back" true, started for result 2) or on to a new
 * ImportWordListActivity for "wordBookId".
 */
public class ImportWordActivity extends BaseActivity {

    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_import_type)
    TextView tvImportType;
    @BindView(R.id.et_word)
    EditText etWord;

    /**
     * Passed on to ImportWordListActivity only on the forward path; null if the extra is absent.
     */
    private String mWordBookId = "";
    private boolean mBack = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_word;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        String type = getIntent().getStringExtra("type");
        mWordBookId = getIntent().getStringExtra("wordBookId");
        mBack = getIntent().getBooleanExtra("back", false);

        // Any other type, including a missing one, leaves the box empty for typing.
        if ("2".equals(type)) {
            tvImportType.setText("拍照识别");
            ImageWordListBean bean = (ImageWordListBean) getIntent().getSerializableExtra("bean");
            StringBuilder words = new StringBuilder();
            // Each recognised word gets its own line, which matches a separator used when
            // confirming.
            for (String word : bean.getData()) {
                words.append(word).append("\n");
            }
            etWord.setText(words.toString());
        } else {
            tvImportType.setText("手动输入");
        }
    }

    @OnClick({R.id.iv_return, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_sure:
                List<ImportWordListBean.DataBean> list = new ArrayList<>();
                // Splits on newline, ASCII comma or full-width comma and trims each part, skipping
                // the empty ones. Example: "cat, dog" then a blank line, then "，sun" gives cat,
                // dog and sun.
                for (String word : etWord.getText().toString().split("[\\n,，]")) {
                    if (word.trim().length() > 0) {
                        ImportWordListBean.DataBean dataBean = new ImportWordListBean.DataBean();
                        dataBean.setWord(word.trim());
                        list.add(dataBean);
                    }
                }
                ImportWordListBean importWordListBean = new ImportWordListBean();
                importWordListBean.setData(list);
                // Replaces any earlier shared list. An empty box yields an empty list, not null.
                ImportWordListBean.setInstance(importWordListBean);

                // Going back only signals RESULT_OK; the caller has to read the words from the
                // shared instance.
                if (mBack) {
                    setResult(RESULT_OK, new Intent());
                } else {
                    Intent intent = new Intent(this, ImportWordListActivity.class);
                    intent.putExtra("wordBookId", mWordBookId);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }
}

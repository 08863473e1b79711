package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_study.ClassData;
import cn.com.telnevan.i.utils.MathUtils;

public class ClassAdapter extends CommonAdapter<ClassData> {

    public ClassAdapter(Context context) {
        super(context, R.layout.layout_item_class);
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassData item, int position) {
        // The resource id is appended as a decimal number after this prefix to form the image URI.
        String commonUrl ="res://"+ BaseApplication.getInstance().getPackageName()+"/";
        String url = commonUrl;
        // For example, position 7 gives 7 % 5 = 2, which selects class_cover_3. A negative
        // position would leave url as the bare prefix.
        switch (position % 5) {
            case 0:
                url = commonUrl + R.mipmap.class_cover_1;
                break;
            case 1:
                url = commonUrl + R.mipmap.class_cover_2;
                break;
            case 2:
                url = commonUrl + R.mipmap.class_cover_3;
                break;
            case 3:
                url = commonUrl + R.mipmap.class_cover_4;
                break;
            case 4:
                url = commonUrl + R.mipmap.class_cover_5;
                break;
            default:
                break;
        }


        String className = item.clazzName;
        // The short name is everything before the first full-width or ASCII opening parenthesis,
        // checking the full-width one first. For example, "数学（上）" becomes "数学". The ASCII form is
        // escaped because split takes a regex.
        if (item.clazzName.contains("（")){
            className = item.clazzName.split("（")[0];
        }else if (item.clazzName.contains("(")){
            className = item.clazzName.split("\\(")[0];
        }

        holder.setText(R.id.courseware_name,item.clazzName)
                .setText(R.id.item_name,"结课时间："+ item.expireTime)
                .setText(R.id.file_size,"得分："+ MathUtils.formatCommaAnd2Point(item.score))
                .setText(R.id.txt0,className)
                .setImage(R.id.img,url);

    }
}

/*
 * Stand-in for the onboarding library com.hololo.tutorial.library (not served): shows the added
 * steps one at a time (drawable, title, content and summary on the step's colour) with a back
 * button (skip on the first step) and a next button (finish on the last one).
 */
package com.hololo.tutorial.library;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends AppCompatActivity {
    private final List<Step> steps = new ArrayList<>();
    private int position;
    private String prevText = "", nextText = "", cancelText = "", finishText = "";
    private LinearLayout page;
    private ImageView image;
    private TextView title, content, summary;
    private Button prev, next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        page.setPadding(32, 32, 32, 32);
        image = new ImageView(this);
        page.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        title = text(22);
        content = text(16);
        summary = text(14);
        LinearLayout buttons = new LinearLayout(this);
        prev = new Button(this);
        next = new Button(this);
        buttons.addView(prev);
        buttons.addView(next);
        page.addView(buttons);
        prev.setOnClickListener(v -> {
            if (position == 0) {
                finishTutorial();
            } else {
                show(position - 1);
            }
        });
        next.setOnClickListener(v -> {
            if (position == steps.size() - 1) {
                finishTutorial();
            } else {
                show(position + 1);
            }
        });
        setContentView(page);
    }

    private TextView text(int size) {
        TextView view = new TextView(this);
        view.setTextSize(size);
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        page.addView(view);
        return view;
    }

    private void show(int newPosition) {
        boolean changed = newPosition != position;
        position = newPosition;
        Step step = steps.get(position);
        page.setBackgroundColor(step.backgroundColor);
        image.setImageResource(step.drawable);
        title.setText(step.title);
        content.setText(step.content);
        summary.setText(step.summary);
        prev.setText(position == 0 ? cancelText : prevText);
        next.setText(position == steps.size() - 1 ? finishText : nextText);
        if (changed) {
            currentFragmentPosition(position);
        }
    }

    public void addFragment(Step step) {
        steps.add(step);
        show(position);
    }

    public void setPrevText(String text) {
        prevText = text;
    }

    public void setNextText(String text) {
        nextText = text;
    }

    /** Text of the back button on the first step (skip). */
    public void setCancelText(String text) {
        cancelText = text;
    }

    /** Text of the next button on the last step. */
    public void setFinishText(String text) {
        finishText = text;
    }

    /** Called with the new position when the page changes. */
    public void currentFragmentPosition(int position) {
    }

    /** Called by skip and finish. */
    public void finishTutorial() {
        finish();
    }
}

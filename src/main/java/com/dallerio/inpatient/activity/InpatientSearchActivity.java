/*
 * Collects inpatient search filters (doctor, admission date, discharge date, diagnosis) and
 * returns them to the calling activity. A tap on either date field posts a message to a Handler
 * bound to this activity, and its handleMessage opens the matching managed DatePickerDialog. The
 * chosen date is written back into that field as year-MM-dd. The search button checks the date
 * order, then finishes with result code 20 and the four field texts as extras. Both pickers share
 * mYear/mMonth/mDay, so each one opens on the date last picked in either picker, or on today at
 * first.
 */
package com.dallerio.inpatient.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.util.Utils;

import java.sql.Date;
import java.util.Calendar;

public class InpatientSearchActivity extends Activity implements Callback,OnClickListener {


	private EditText inpatient_search_doctor,inpatient_search_in_date,inpatient_search_out_date,inpatient_search_diagnosis;
	private Button inpatient_search_button;
	
	private ImageButton inpatient_search_back_home;
	
	 /**
	  * SHOW_DATAPICK_* are Handler message codes; DATE_DIALOG_* are the ids passed to showDialog
	  * and matched in onCreateDialog and onPrepareDialog.
	  */
	 private static final int SHOW_DATAPICK_IN = 0;  
     private static final int SHOW_DATAPICK_OUT = 1;  
	 private static final int DATE_DIALOG_IN = 2;  
	 private static final int DATE_DIALOG_OUT= 3; 
	 
	 
	 /**
	  * The date shared by both pickers; mMonth is zero-based, as Calendar and DatePicker use it.
	  */
	 private int mYear;  
     private int mMonth;  
     private int mDay;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hosptial_query);

		initViews();
      
        Calendar c = Calendar.getInstance();  
        mYear = c.get(Calendar.YEAR);  
        mMonth = c.get(Calendar.MONTH);  
        mDay = c.get(Calendar.DAY_OF_MONTH);  
        // onClick posts through this handler, so it has to be set before any tap on a date field
        // is handled.
        handler = new Handler(this);  


	}

	private void initViews() {
		inpatient_search_doctor = (EditText) findViewById(R.id.inpatient_search_doctor);
		inpatient_search_in_date = (EditText) findViewById(R.id.inpatient_search_in_date);
		inpatient_search_in_date.setOnClickListener(this);
		inpatient_search_out_date = (EditText) findViewById(R.id.inpatient_search_out_date);
		inpatient_search_out_date.setOnClickListener(this);
		inpatient_search_diagnosis = (EditText) findViewById(R.id.inpatient_search_diagnosis);

		inpatient_search_button = (Button) findViewById(R.id.inpatient_search_button);
		inpatient_search_button.setOnClickListener(this);
		
		inpatient_search_back_home = (ImageButton) findViewById(R.id.inpatient_search_back_home);
		inpatient_search_back_home.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.inpatient_search_back_home:
			finish();
			break;
		case R.id.inpatient_search_in_date:
			 Message msg = new Message();  
             msg.what = SHOW_DATAPICK_IN;  
             handler.sendMessage(msg);  
             break;
		case R.id.inpatient_search_out_date:
			 Message msg1 = new Message();  
             msg1.what = SHOW_DATAPICK_OUT;  
             handler.sendMessage(msg1);
             break;
		case R.id.inpatient_search_button:
			// The dates are compared only when both are non-blank. java.sql.Date.valueOf parses
			// the year-MM-dd text that updateDateDisplay writes. after() is strict, so equal
			// admission and discharge dates pass.
			if(inpatient_search_in_date.getText().toString()!=null&&inpatient_search_in_date.getText().toString().trim().length()>0&&
					inpatient_search_out_date.getText().toString()!=null&&inpatient_search_out_date.getText().toString().trim().length()>0&&
					Date.valueOf(inpatient_search_in_date.getText().toString()).after(Date.valueOf(inpatient_search_out_date.getText().toString()))){
				// Stops here without finishing, which leaves the form open for correction.
				Utils.show(this, "住院日期必须小于出院日期");
				break;
			}
			Intent data = new Intent();   
			data.putExtra("doctorName", inpatient_search_doctor.getText().toString());  
			data.putExtra("inpatientInDate", inpatient_search_in_date.getText().toString());
			data.putExtra("inpatientOutDate", inpatient_search_out_date.getText().toString());
			data.putExtra("inpatientDiagnosis", inpatient_search_diagnosis.getText().toString());
             // Result code 20 and the four extra keys are the contract with whoever started this
             // screen for a result; blank fields are sent as empty strings.
             this.setResult(20, data);  
             this.finish(); 
             break;
		}
		
	}
	
    /**
     * The managed-dialog mechanism calls this once per id. Both pickers start at the shared date,
     * and any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {  
        Dialog dialog = null;  
        switch (id) {  
        case DATE_DIALOG_IN:  
            dialog = new DatePickerDialog(this, mDateSetListenerIn, mYear, mMonth, mDay);  
            break;  
        case DATE_DIALOG_OUT:  
            dialog = new DatePickerDialog(this, mDateSetListenerOut, mYear, mMonth, mDay);  
            break;  
        }  
        return dialog;  
    }  
  
    @Override  
    protected void onPrepareDialog(int id, Dialog dialog) {  
        switch (id) {  
        case DATE_DIALOG_IN:  
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);  
            break;  
        case DATE_DIALOG_OUT:  
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);  
            break;  
        }  
    }  
  
    private DatePickerDialog.OnDateSetListener mDateSetListenerIn = new DatePickerDialog.OnDateSetListener() {  
  
        @Override  
        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {  
        	// The pick is stored in the shared fields first because updateDateDisplay formats from
        	// those fields, not from the listener arguments.
        	InpatientSearchActivity.this.mYear = year;
        	InpatientSearchActivity.this.mMonth = month;
        	InpatientSearchActivity.this.mDay = dayOfMonth;
            updateDateDisplay(inpatient_search_in_date);  
        }  
    };  
  
    private DatePickerDialog.OnDateSetListener mDateSetListenerOut = new DatePickerDialog.OnDateSetListener() {  
      
    	        @Override  
    	        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {  
    	        	InpatientSearchActivity.this.mYear = year;
    	        	InpatientSearchActivity.this.mMonth = month;
    	        	InpatientSearchActivity.this.mDay = dayOfMonth;
    	            updateDateDisplay(inpatient_search_out_date);  
    	        }  
    	    };
    private Handler handler;
	@Override
	public boolean handleMessage(Message msg) {
		
		 // Maps message codes to dialog ids; a message with any other code opens nothing.
		 switch (msg.what) {  
         case SHOW_DATAPICK_IN:  
             showDialog(DATE_DIALOG_IN);  
             break;  
         case SHOW_DATAPICK_OUT:  
             showDialog(DATE_DIALOG_OUT);  
             break;
         } 
		return false;
	}

	 /**
	  * Pads month and day to two digits: month index 2 becomes "03" and day 7 becomes "07", which
	  * gives the year-MM-dd form that Date.valueOf expects in the search check.
	  */
	 private void updateDateDisplay(TextView tv) {  
		    tv.setText(new StringBuilder().append(mYear).append("-")  
		            .append((mMonth + 1)<10?"0"+(mMonth + 1):(mMonth + 1)).append("-").append(mDay<10?"0"+mDay:mDay));  
		}
}

/*
 * Packs parameters into 32-bit registers, grouping them by type. optimizeLocation first puts the
 * parameters into one bucket per distinct getType value, in order of first appearance.
 * allocateFields then calls addFields for each bucket, and addFields repeatedly fills a new "Reg"
 * entry with fields whose getOffset widths fit within 32 bits. It recurses until the bucket is
 * empty, printing and returning finalSortedReg. addFields removes placed fields from the bucket's
 * own list, so buckets are consumed as they are processed.
 */
package com.sollevo.matlabparameter;

import com.sollevo.matlabparameter.model.Parameters;
import com.sollevo.matlabparameter.model.Registers;

import java.util.ArrayList;

public class LocationOptimizer {
	
	public static final String VOLATILE="volatile";
        public static final String VOLATILE2="volatile2";
	public static final String SHADOW="shadow";
	/**
	 * Bit capacity of one output register, against which the parsed getOffset widths are summed.
	 */
	public static final int REG_SIZE=32;
        /**
         * Static, so the number is shared by all instances. It is reset at the start of each
         * optimizeLocation call, so output names restart at Reg0 every run.
         */
        static int regCounter =0;
	private ArrayList<Registers> registers=new ArrayList<Registers>();
        public ArrayList<Registers> finalSortedReg=new ArrayList<Registers>();
        
	public ArrayList<Registers> optimizeLocation(
			ArrayList<Parameters> parameters) {
                // Both lists are rebuilt so that a second call does not append to the previous
                // run's registers.
                regCounter =0;
		 finalSortedReg=new ArrayList<Registers>();
                registers=new ArrayList<Registers>();
		// counter advances once per parameter rather than per bucket, so bucket names follow
		// parameter index: if the first two parameters share a type and the third differs, the
		// buckets are "reg0" and "reg2".
		int counter=0;
		for(Parameters param:parameters){
			Registers newreg=null;
			// Only one bucket exists per type, so this finds either that bucket or nothing.
			for(Registers reg:registers) {
				if(reg.getRegType().equals(param.getType()))newreg=reg;
				}
			if(newreg!=null){
				newreg.getFields().add(param);
				
			}else{
                            newreg=new Registers();
                            newreg.setRegname("reg"+counter);
                            newreg.setRegType(param.getType());
                            ArrayList<Parameters> arrPar=new ArrayList<Parameters>();
                            arrPar.add(param);
                            newreg.setFields(arrPar);
                            registers.add(newreg);
                            }
			counter++;
                        }
                return allocateFields(registers);
	}
	private void printRegister(ArrayList<Registers> registers) {
		
	System.out.println("------------------final print-------------");
	for(Registers regg:registers){
			System.out.println("--------------------------------------");
			System.out.println("--Register Name : "+regg.getRegname());
			System.out.println("--Register Type : "+regg.getRegType());
			for(Parameters par:regg.getFields()){
			System.out.println("----field name : "+par.getField());
			System.out.println("----field offset : "+par.getOffset());
			System.out.println("----field type : "+par.getType());
			System.out.println("----field desc : "+par.getDesc());
			}
			System.out.println("--------------------------------------");
			System.out.println("");
		}
	System.out.println("------------------end-------------");
	allocateFields(registers);
	}
	private ArrayList<Registers> allocateFields(ArrayList<Registers> registers){
		
		for (Registers reg : registers) {
                    
			addFields(reg);
		}
		
                System.out.println("------------------final Shorted register-------------");
		for(Registers regg:finalSortedReg){
			System.out.println("--------------------------------------");
			System.out.println("--Register Name : "+regg.getRegname());
			System.out.println("--Register Type : "+regg.getRegType());
			for(Parameters par:regg.getFields()){
			if(par!=null){
			System.out.println("----field name : "+par.getField());
			System.out.println("----field offset : "+par.getOffset());
			System.out.println("----field type : "+par.getType());
			System.out.println("----field desc : "+par.getDesc());
			}
			}
			System.out.println("--------------------------------------");
			System.out.println("");
		}
                System.out.println("------------------end-------------");
                
                return finalSortedReg;
	}
	/**
	 * Makes one output register from the current bucket, then recurses on what is left. For widths
	 * 5, 8, 11, 14 the first call places 5+8+11=24 bits, skips 14 because 38 exceeds 32, and the
	 * next call places 14 in the following register.
	 */
	private void addFields(Registers register) {
		Registers fRegister=new Registers();
		fRegister.setRegname("Reg"+regCounter);
		fRegister.setRegType(register.getRegType());
		ArrayList<Parameters> fParam=new ArrayList<Parameters>();
		int temp=0;
		ArrayList<Parameters> removeMe=new ArrayList<Parameters>();
		for(Parameters param:register.getFields()){
			// The offset string is read as a bit width, and a non-numeric value throws
			// NumberFormatException.
			int size=Integer.parseInt(param.getOffset());
			// The loop keeps going after a field that does not fit, so a smaller field later in
			// the list can still fill the remaining space (first fit in list order).
			if(size+temp<=REG_SIZE || temp==0){
				temp=temp+size;
				removeMe.add(param);
			}
		}
		fParam.addAll(removeMe);
		// Placed fields are removed from the bucket so the recursive call sees only the unplaced
		// ones.
		register.getFields().removeAll(removeMe);
		if(temp!=REG_SIZE){
			int diff=REG_SIZE-temp;
			int temp2=0;
			Parameters p=null;
			boolean isFirst=true;
			for(Parameters param:register.getFields()){
			int size=Integer.parseInt(param.getOffset());
			if(isFirst){
				if(size<=diff)temp2=size;
			}else if(temp2<diff){
				temp2=size;
			}
			isFirst=false;
			}
			if(p!=null)fParam.add(p);
			register.getFields().remove(p);
		}
		fRegister.setFields(fParam);
		finalSortedReg.add(fRegister);
		regCounter++;
		// Recursion continues while the bucket still holds fields, each call adding one register
		// and advancing regCounter.
		if(register.getFields().size()>0){
		addFields(register);
		}
	}
}

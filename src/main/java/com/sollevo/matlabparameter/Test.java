/*
 * Builds ten sample parameters, f5 to f14, with widths 5 to 14 and types cycling by i%3. It then
 * runs them through LocationOptimizer, which prints the packed registers.
 */
package com.sollevo.matlabparameter;

import com.sollevo.matlabparameter.model.Parameters;

import java.util.ArrayList;

public class Test {

	
	public static void main(String[] arg){
		runProgram();
	}
	private static void runProgram() {
		ArrayList<Parameters> parameters=new ArrayList<Parameters>();
		String fType[]={"volatile","volatile2","shadow"};
		for(int i=5;i<15;i++){
			Parameters param=new Parameters();
			param.setField("f"+i);
			// i%3 gives shadow for 5, 8, 11 and 14, volatile for 6, 9 and 12, and volatile2 for 7,
			// 10 and 13.
			param.setType(fType[i%3]);
			param.setOffset(""+i);
			param.setDesc("paramaaa "+i);
			parameters.add(param);
		}
                LocationOptimizer opt=new LocationOptimizer();
		opt.optimizeLocation(parameters);
	}

	
}

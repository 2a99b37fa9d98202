/*
 * ISS sequence language: a C-like language with register commands, read by ISSCompiler.
 * The statements are the ones ISSUtils.parseISSIntermediateXML writes, one a line and no ';':
 *     step=value## write### 3:0## "doc"        (command, sid, doc)
 *     seq(a)#* call ### xrsl_path := "p"### 3:0 (call of another sequence)
 *     `ifdef X### 3:0{ ... }`else{ ... }`endif   (macros)
 * Binary expression rules are left-recursive: each node has its operator at child 1.
 * The committed ISSListener/ISSBaseListener stand for the generated ones (see pom.xml).
 */
grammar ISS;

compilationUnit
    :   translationUnit? EOF
    ;

// ---------------------------------------------------------------- expressions

primaryExpression
    :   functionCall
    |   arrayHeirarchy
    |   simpleHeirarchy
    |   Constant
    |   StringLiteral+
    |   '(' expression ')'
    |   genericSelection
    ;

simpleHeirarchy
    :   (Identifier | MacroName) ('.' Identifier)*
    ;

arrayHeirarchy
    :   (simpleHeirarchy '.')? arrayDefination ('.' (arrayDefination | simpleHeirarchy))*
    ;

arrayDefination
    :   Identifier arrayAssigment+
    ;

arrayAssigment
    :   '[' (colonExpression | expression) ']'
    ;

colonExpression
    :   conditionalExpression ':' conditionalExpression
    ;

functionCall
    :   Identifier '(' argumentExpressionList? ')' callCommand? oidDefination* docWithProperties?
    ;

callCommand
    :   '#*' Identifier
    ;

issCommand
    :   '##' Identifier
    ;

oidDefination
    :   '###' oid
    ;

oid
    :   xrsl_Path
    |   Constant (':' Constant)*
    ;

xrsl_Path
    :   'xrsl_path' ':=' StringLiteral+
    ;

docWithProperties
    :   '##' StringLiteral
    ;

genericSelection
    :   '_Generic' '(' assignmentExpression ',' genericAssocList ')'
    ;

genericAssocList
    :   genericAssociation (',' genericAssociation)*
    ;

genericAssociation
    :   (typeName | 'default') ':' assignmentExpression
    ;

postfixExpression
    :   primaryExpression (increOp | decrOp)?
    ;

increOp
    :   '++'
    ;

decrOp
    :   '--'
    ;

argumentExpressionList
    :   assignmentExpression (',' assignmentExpression)*
    ;

unaryExpression
    :   postfixExpression
    |   increOp unaryExpression
    |   decrOp unaryExpression
    |   unaryOperator castExpression
    |   sizeOFORAlignOFExp
    |   'sizeof' unaryExpression
    ;

sizeOFORAlignOFExp
    :   ('sizeof' | '_Alignof') '(' typeName ')'
    ;

unaryOperator
    :   '&' | '*' | '+' | '-' | '~' | '!'
    ;

castExpression
    :   unaryExpression
    |   '(' typeName ')' castExpression
    ;

multiplicativeExpression
    :   castExpression
    |   multiplicativeExpression ('*' | '/' | '%') castExpression
    ;

additiveExpression
    :   multiplicativeExpression
    |   additiveExpression ('+' | '-') multiplicativeExpression
    ;

shiftExpression
    :   additiveExpression
    |   shiftExpression ('<<' | '>>') additiveExpression
    ;

relationalExpression
    :   shiftExpression
    |   relationalExpression ('<' | '>' | '<=' | '>=') shiftExpression
    ;

equalityExpression
    :   relationalExpression
    |   equalityExpression ('==' | '!=') relationalExpression
    ;

andExpression
    :   equalityExpression
    |   andExpression '&' equalityExpression
    ;

exclusiveOrExpression
    :   andExpression
    |   exclusiveOrExpression '^' andExpression
    ;

inclusiveOrExpression
    :   exclusiveOrExpression
    |   inclusiveOrExpression '|' exclusiveOrExpression
    ;

logicalAndExpression
    :   inclusiveOrExpression
    |   logicalAndExpression '&&' inclusiveOrExpression
    ;

logicalOrExpression
    :   logicalAndExpression
    |   logicalOrExpression '||' logicalAndExpression
    ;

conditionalExpression
    :   logicalOrExpression ('?' trueCondition ':' falseCondition)?
    ;

trueCondition
    :   expression
    ;

falseCondition
    :   conditionalExpression
    ;

// An ISS step: the command, sid and doc stay inside the assignment that carries them.
assignmentExpression
    :   conditionalExpression (issCommand oidDefination* docWithProperties?)?
    |   unaryExpression assignmentOperator assignmentExpression
    |   unaryExpression assignmentOperator assignSelection
    ;

// Right side chosen by a condition, e.g. ref = case (mode) { 0 : regsA : "a.xlsx" },
// or a name with the path of its description: ref = regsA : "a.xlsx".
assignSelection
    :   selectionStatement
    |   conditionalExpression ':' case_path
    ;

assignmentOperator
    :   '=' | '*=' | '/=' | '%=' | '+=' | '-=' | '<<=' | '>>=' | '&=' | '^=' | '|='
    ;

expression
    :   assignmentExpression
    |   expression ',' assignmentExpression
    ;

constantExpression
    :   conditionalExpression
    ;

// ---------------------------------------------------------------- declarations

declaration
    :   declarationSpecifiers initDeclaratorList? ';'
    |   staticAssertDeclaration
    ;

declarationSpecifiers
    :   declarationSpecifier+
    ;

declarationSpecifiers2
    :   declarationSpecifier+
    ;

declarationSpecifier
    :   storageClassSpecifier
    |   typeSpecifier
    |   typeQualifier
    |   functionSpecifier
    |   alignmentSpecifier
    ;

initDeclaratorList
    :   initDeclarator (',' initDeclarator)*
    ;

initDeclarator
    :   declarator ('=' initializer)?
    ;

storageClassSpecifier
    :   'typedef' | 'extern' | 'static' | '_Thread_local' | 'auto' | 'register'
    ;

typeSpecifier
    :   'void' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double'
    |   'signed' | 'unsigned' | '_Bool' | '_Complex'
    |   atomicTypeSpecifier
    |   structOrUnionSpecifier
    |   enumSpecifier
    |   typedefName
    ;

structOrUnionSpecifier
    :   structOrUnion Identifier? '{' structDeclarationList '}'
    |   structOrUnion Identifier
    ;

structOrUnion
    :   'struct' | 'union'
    ;

structDeclarationList
    :   structDeclaration+
    ;

structDeclaration
    :   specifierQualifierList structDeclaratorList? ';'
    |   staticAssertDeclaration
    ;

specifierQualifierList
    :   (typeSpecifier | typeQualifier) specifierQualifierList?
    ;

structDeclaratorList
    :   structDeclarator (',' structDeclarator)*
    ;

structDeclarator
    :   declarator
    |   declarator? ':' constantExpression
    ;

enumSpecifier
    :   'enum' Identifier? '{' enumeratorList ','? '}'
    |   'enum' Identifier
    ;

enumeratorList
    :   enumerator (',' enumerator)*
    ;

enumerator
    :   enumerationConstant ('=' constantExpression)?
    ;

enumerationConstant
    :   Identifier
    ;

atomicTypeSpecifier
    :   '_Atomic' '(' typeName ')'
    ;

typeQualifier
    :   'const' | 'restrict' | 'volatile' | '_Atomic'
    ;

functionSpecifier
    :   'inline' | '_Noreturn'
    ;

alignmentSpecifier
    :   '_Alignas' '(' (typeName | constantExpression) ')'
    ;

declarator
    :   pointer? directDeclarator gccDeclaratorExtension*
    ;

directDeclarator
    :   Identifier
    |   '(' declarator ')'
    |   directDeclarator '[' typeQualifierList? assignmentExpression? ']'
    |   directDeclarator '(' parameterTypeList ')'
    |   directDeclarator '(' identifierList? ')'
    ;

gccDeclaratorExtension
    :   '__asm' '(' nestedParenthesesBlock ')'
    |   gccAttributeSpecifier
    ;

gccAttributeSpecifier
    :   '__attribute__' '(' '(' gccAttributeList ')' ')'
    ;

gccAttributeList
    :   gccAttribute? (',' gccAttribute?)*
    ;

gccAttribute
    :   ~(',' | '(' | ')') ('(' argumentExpressionList? ')')?
    ;

nestedParenthesesBlock
    :   (~('(' | ')') | '(' nestedParenthesesBlock ')')*
    ;

pointer
    :   '*' typeQualifierList? pointer?
    ;

typeQualifierList
    :   typeQualifier+
    ;

parameterTypeList
    :   parameterList (',' '...')?
    ;

parameterList
    :   parameterDeclaration (',' parameterDeclaration)*
    ;

parameterDeclaration
    :   declarationSpecifiers declarator
    |   declarationSpecifiers2 abstractDeclarator?
    ;

identifierList
    :   Identifier (',' Identifier)*
    ;

typeName
    :   specifierQualifierList abstractDeclarator?
    ;

abstractDeclarator
    :   pointer
    |   pointer? directAbstractDeclarator gccDeclaratorExtension*
    ;

directAbstractDeclarator
    :   '(' abstractDeclarator ')' gccDeclaratorExtension*
    |   '[' typeQualifierList? assignmentExpression? ']'
    |   '(' parameterTypeList? ')'
    |   directAbstractDeclarator '[' typeQualifierList? assignmentExpression? ']'
    |   directAbstractDeclarator '(' parameterTypeList? ')'
    ;

typedefName
    :   Identifier
    ;

initializer
    :   assignmentExpression
    |   '{' initializerList ','? '}'
    ;

initializerList
    :   designation? initializer (',' designation? initializer)*
    ;

designation
    :   designatorList '='
    ;

designatorList
    :   designator+
    ;

designator
    :   '[' constantExpression ']'
    |   '.' Identifier
    ;

staticAssertDeclaration
    :   '_Static_assert' '(' constantExpression ',' StringLiteral+ ')' ';'
    ;

// ---------------------------------------------------------------- statements

// A statement may end in ';' or, as in the rows of a sequence sheet, just in a new line.
statement
    :   labeledStatement
    |   compoundStatement
    |   expressionStatement
    |   selectionStatement
    |   iterationStatement
    |   jumpStatement
    |   macroDefination
    ;

labeledStatement
    :   Identifier ':' statement
    |   'case' constantExpression ':' statement
    |   'default' ':' statement
    ;

compoundStatement
    :   '{' blockItemList? '}'
    ;

blockItemList
    :   blockItem+
    ;

blockItem
    :   statement
    |   declaration
    ;

expressionStatement
    :   expression ';'?
    |   ';'
    ;

selectionStatement
    :   'if' '(' ifCondition ')' if_state elseIfStatement* elseStatement?
    |   'switch' '(' expression ')' oidDefination? statement
    |   'case' '(' caseCondition ')' case_bodyDef
    ;

ifCondition
    :   expression
    ;

if_state
    :   oidDefination? statement
    ;

elseIfStatement
    :   'else' 'if' '(' ifCondition ')' if_state
    ;

elseStatement
    :   'else' if_state
    ;

caseCondition
    :   expression
    ;

case_bodyDef
    :   '{' case_def* '}'
    ;

case_def
    :   caseExpr ':' case_statement ';'?
    ;

caseExpr
    :   constantExpression
    |   'default'
    ;

case_statement
    :   case_ID (':' case_path)?
    ;

case_ID
    :   Identifier ('.' Identifier)*
    ;

case_path
    :   StringLiteral
    ;

iterationStatement
    :   'while' '(' loopCondition ')' oidDefination? statement
    |   'do' statement 'while' '(' loopCondition ')' ';'?
    |   'for' '(' forLoopIntialization? ';' loopCondition? ';' loopDirection? ')' oidDefination? statement
    ;

forLoopIntialization
    :   expression
    ;

loopCondition
    :   expression
    ;

loopDirection
    :   expression
    ;

jumpStatement
    :   ('goto' Identifier | 'continue' | 'break' | 'return' expression?) ';'?
    ;

// `ifdef / `ifndef / `elsif / `else / `endif around blocks in braces, and `include.
macroDefination
    :   (macroIfDef | macroIfnDef) compoundStatement (macroElseIF compoundStatement)*
        (macroElse compoundStatement)? macroEnd
    |   macroIncludeDef
    ;

macroIfDef
    :   '`ifdef' macroIdentifier
    ;

macroIfnDef
    :   '`ifndef' macroIdentifier
    ;

macroElseIF
    :   ('`elsif' | '`elseif') macroIdentifier
    ;

macroElse
    :   '`else' oidDefination?
    ;

macroEnd
    :   '`endif'
    ;

macroIdentifier
    :   Identifier oidDefination?
    ;

macroIncludeDef
    :   '`include' (Identifier | StringLiteral)
    ;

// ---------------------------------------------------------------- program

translationUnit
    :   externalDeclaration+
    ;

externalDeclaration
    :   functionDefinition
    |   declaration
    |   ';'
    ;

functionDefinition
    :   declarationSpecifiers? declarator declarationList? compoundStatement
    ;

declarationList
    :   declaration+
    ;

// ---------------------------------------------------------------- tokens

Identifier
    :   Nondigit (Nondigit | Digit)*
    ;

MacroName
    :   '`' Nondigit (Nondigit | Digit)*
    ;

Constant
    :   Digit+ ('.' Digit+)? ([eE] [+-]? Digit+)?
    |   '0' [xX] [0-9a-fA-F_]+
    |   Digit* '\'' [sS]? [bBoOdDhH] [0-9a-fA-F_xXzZ]+
    |   '\'' (~['\\\r\n] | Escape) '\''
    ;

StringLiteral
    :   '"' (~["\\\r\n] | Escape)* '"'
    ;

fragment Nondigit
    :   [a-zA-Z_]
    ;

fragment Digit
    :   [0-9]
    ;

fragment Escape
    :   '\\' .
    ;

Whitespace
    :   [ \t\r\n]+ -> skip
    ;

BlockComment
    :   '/*' .*? '*/' -> skip
    ;

LineComment
    :   '//' ~[\r\n]* -> skip
    ;
